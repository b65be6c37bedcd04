#!/usr/bin/env python3
"""Keeps res/values in step with the R-like tables in src/main/java (app/resources/*, ads/ViewIds,
ads/LayoutIds, refresh/*, me/dm7/barcodescanner/core/R).

Run it after adding a resource or a table entry: it adds each value that a table names and res/values
lacks (never changing one already written), and rewrites public.xml and ids.xml so that every table
entry whose resource is defined (here or in an AAR unpacked by aar-fixup) keeps its numeric id.
"""
import glob, json, os, re, sys, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
JAVA = os.path.join(HERE, 'src/main/java')
RES = os.path.join(HERE, 'src/main/res')
AARS = os.path.join(HERE, '../aar-fixup/target/aars')
TABLES = {'AnimRes': 'anim', 'ArrayRes': 'array', 'AttrRes': 'attr', 'ColorRes': 'color', 'DimenRes': 'dimen',
          'DimenRes2': 'integer', 'DrawableRes': 'drawable', 'LayoutRes': 'layout', 'MenuRes': 'menu', 'RawRes': 'raw',
          'StringRes': 'string', 'StyleRes': 'style', 'ViewIds': 'id', 'XmlRes': 'xml'}
EXTRA = {'ads/ViewIds.java': 'id', 'ads/LayoutIds.java': 'layout', 'refresh/ClassicsIds.java': 'id',
         'refresh/ClassicsFooterIds.java': 'layout', 'refresh/FooterStateIds.java': 'string'}


def fields(path):
    text = open(path, encoding='utf-8').read()
    return {m.group(1): int(m.group(2), 0) for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text)}


def tables():
    """(type, field name, id) of every pinned entry."""
    out = []
    for cls, t in TABLES.items():
        p = os.path.join(JAVA, 'app/resources', cls + '.java')
        if os.path.exists(p):
            out += [(t, n, v) for n, v in fields(p).items()]
    for rel, t in EXTRA.items():
        p = os.path.join(JAVA, rel)
        if os.path.exists(p):
            out += [(t, n, v) for n, v in fields(p).items()]
    dm7 = os.path.join(JAVA, 'me/dm7/barcodescanner/core/R.java')
    if os.path.exists(dm7):
        cls = None
        for line in open(dm7, encoding='utf-8'):
            m = re.search(r'class (\w+)', line)
            if m:
                cls = m.group(1)
            m = re.search(r'int\s+(\w+)\s*=\s*(\d+|0x[0-9a-fA-F]+)', line)
            if m and cls not in ('R', 'styleable', 'attr'):
                out.append((cls, m.group(1), int(m.group(2), 0)))
    return out


def dm7_attrs():
    """The attr pins of the barcode scanner's R: pinned where a library defines them, never written here."""
    dm7 = os.path.join(JAVA, 'me/dm7/barcodescanner/core/R.java')
    if not os.path.exists(dm7):
        return []
    text = open(dm7, encoding='utf-8').read()
    block = re.search(r'(?s)class attr\b.*?\}', text)
    return [('attr', m.group(1), int(m.group(2), 0)) for m in re.finditer(r'int\s+(\w+)\s*=\s*(\d+|0x[0-9a-fA-F]+)', block.group(0))] if block else []


def defined(res_dirs):
    """(type, resource name) defined in these res dirs."""
    names = set()
    for res in res_dirs:
        for d in glob.glob(os.path.join(res, '*')):
            t = os.path.basename(d).split('-')[0]
            if t == 'values':
                for f in glob.glob(os.path.join(d, '*.xml')):
                    text = open(f, encoding='utf-8').read()
                    for block in re.findall(r'(?s)<declare-styleable\b.*?</declare-styleable>', text):
                        for m in re.finditer(r'<attr\b([^>]*?)(/?)>', block):
                            nm = re.search(r'\bname="([^":]+)"', m.group(1))
                            if nm and ('format=' in m.group(1) or not m.group(2)):
                                names.add(('attr', nm.group(1)))
                    text = re.sub(r'(?s)(<declare-styleable\b[^>]*>).*?</declare-styleable>', r'\1', text)
                    for m in re.finditer(r'<(string-array|integer-array|string|color|dimen|integer|bool|style|attr|drawable|array|plurals|item)\b([^>]*)>', text):
                        tag, attrs = m.group(1), m.group(2)
                        nm = re.search(r'\bname="([^"]+)"', attrs)
                        if not nm or nm.group(1).startswith('android:'):
                            continue
                        ty = re.search(r'\btype="([^"]+)"', attrs)
                        if tag == 'item':
                            if not ty:
                                continue
                            tag = ty.group(1)
                        tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                        names.add((tag, nm.group(1)))
                    for m in re.finditer(r'@\+id/(\w+)', text):
                        names.add(('id', m.group(1)))
            else:
                for f in glob.glob(os.path.join(d, '*')):
                    names.add((t, os.path.basename(f).split('.')[0]))
                    if f.endswith('.xml'):
                        for m in re.finditer(r'@\+id/(\w+)', open(f, encoding='utf-8', errors='replace').read()):
                            names.add(('id', m.group(1)))
    return names


def res_name(t, field):
    """The resource name behind an R field: styles keep dots where aapt made underscores."""
    if t == 'style' and field[:1].isupper():
        return field.replace('_', '.')
    return field


def humanize(name):
    words = re.sub(r'([a-z])([A-Z])', r'\1 \2', name).replace('_', ' ').split()
    return ' '.join(words).capitalize() if words else ''


def usage():
    """String names that callers pass format arguments to, with the argument count."""
    fmt = {}
    for dp, _, fs in os.walk(JAVA):
        for f in fs:
            if not f.endswith(('.kt', '.java')):
                continue
            s = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
            for m in re.finditer(r'(?:getString|stringResource|getText)\s*\(\s*(?:id\s*=\s*)?(?:[\w.]*\.)?(?:StringRes|R\.string)\.(\w+)\s*,', s):
                i, depth, commas = m.end(), 1, 1
                while i < len(s) and depth > 0:
                    ch = s[i]
                    if ch in '([{':
                        depth += 1
                    elif ch in ')]}':
                        depth -= 1
                    elif ch == ',' and depth == 1:
                        commas += 1
                    elif ch == '"':
                        j = i + 1
                        while j < len(s) and s[j] != '"':
                            j += 2 if s[j] == '\\' else 1
                        i = j
                    i += 1
                fmt[m.group(1)] = max(fmt.get(m.group(1), 0), commas)
    return fmt


def xml_escape(text):
    return text.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def append_values(path, entries):
    """Adds the entries (lines) to a values file, creating it if need be."""
    if not entries:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        text = open(path, encoding='utf-8').read().rstrip()
        assert text.endswith('</resources>')
        text = text[:-len('</resources>')]
    else:
        text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(path, 'w', encoding='utf-8').write(text + ''.join('    %s\n' % e for e in entries) + '</resources>\n')


COLORS = [('transparent', '#00000000'), ('white_transparent', '#BFFFFFFF'), ('black_transparent_25', '#40000000'),
          ('black_transparent_50', '#80000000'), ('black_transparent_75', '#BF000000'), ('three_quarter_black', '#BF000000'),
          ('white', '#FFFFFF'), ('black', '#212121'), ('dark_background', '#121212'), ('lock_bg_night', '#1B1B2F'),
          ('red', '#E53935'), ('danger', '#E53935'), ('error', '#D32F2F'), ('warning', '#FFA000'), ('success', '#43A047'),
          ('gold', '#FFC107'), ('premium', '#FFB300'), ('orange', '#FB8C00'), ('pink', '#E91E63'), ('purple', '#8E24AA'),
          ('green', '#2E7D32'), ('blue', '#1E88E5'), ('primary', '#3F51B5'), ('theme', '#3F51B5'), ('divider', '#E0E0E0'),
          ('hint', '#9E9E9E'), ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('shadow', '#33000000'), ('text', '#212121'),
          ('font', '#212121'), ('icon', '#616161'), ('bg', '#F5F5F5'), ('background', '#FAFAFA'), ('avatar_color_1', '#7E57C2'),
          ('avatar_color_2', '#26A69A'), ('avatar_color_3', '#EF5350')]


def color_of(name):
    n = name.lower()
    if re.fullmatch(r'color_[0-9a-f]{6}', n):
        return '#' + n[6:].upper()
    for key, value in COLORS:
        if key in n:
            return value
    return '#607D8B'


def dimen_of(name):
    num = re.search(r'(\d+)', name)
    unit = 'sp' if re.search(r'text|font', name) else 'dp'
    if num and not re.search(r'margin\d|size\d|top\d', name):
        return num.group(1) + unit
    if unit == 'sp':
        return {'tiny': '10sp', 'small': '12sp', 'normal': '14sp', 'big': '18sp', 'huge': '24sp'}.get(name.split('_')[0], '16sp')
    if re.search(r'height', name):
        return '48dp'
    if re.search(r'radius|corner', name):
        return '8dp'
    if re.search(r'icon|size|avatar|width|thumb', name):
        return '48dp'
    return '16dp'


INTEGERS = {'bin_column_count': 4, 'column_count': 3, 'default_interval': 60, 'dir_column_count': 2,
            'favorite_column_count': 3, 'picker_column_count': 4, 'thumb_column_count': 4}

STYLE_PARENTS = [('AppTheme.Dialog', 'Theme.MaterialComponents.Light.Dialog'), ('Theme.Dialog', 'Theme.MaterialComponents.Light.Dialog'),
                 ('custom_dialog', 'Theme.MaterialComponents.Light.Dialog'), ('AppTheme.AppBarOverlay', 'ThemeOverlay.AppCompat.Dark.ActionBar'),
                 ('AppTheme.PopupOverlay', 'ThemeOverlay.AppCompat.Light'), ('AppTheme.Dark', 'Theme.MaterialComponents.NoActionBar'),
                 ('AppTheme', 'Theme.MaterialComponents.Light.NoActionBar'), ('Theme.', 'AppTheme'),
                 ('CheckBox', 'Widget.AppCompat.CompoundButton.CheckBox'), ('ButtonStyle', 'Widget.MaterialComponents.Button'),
                 ('ProgressBar', 'Widget.AppCompat.ProgressBar')]


def style_entry(name):
    parent = next((p for k, p in STYLE_PARENTS if name.startswith(k) or name.endswith(k)), None)
    items = []
    if 'Transparent' in name or 'Translucent' in name:
        items = ['<item name="android:windowIsTranslucent">true</item>', '<item name="android:windowBackground">@android:color/transparent</item>']
    for colour, value in (('Blue', '#1E88E5'), ('Green', '#2E7D32'), ('Pink', '#E91E63')):
        if colour in name:
            items.append('<item name="colorPrimary">%s</item>' % value)
    if parent == 'AppTheme' and name.startswith('AppTheme.'):
        parent = None
    attr = ' parent="%s"' % parent if parent else ''
    return '<style name="%s"%s>%s</style>' % (name, attr, ''.join(items))


def attr_format(name):
    n = name.lower()
    if n == 'custom_background':
        return 'reference|color'
    if re.search(r'drawable|src|appearance|style$', n):
        return 'reference'
    if re.search(r'color', n):
        return 'color'
    if re.search(r'visible|show|flicker|divider', n):
        return 'boolean'
    if re.search(r'width|size', n):
        return 'dimension'
    if re.search(r'num|speed|type', n):
        return 'integer'
    return 'string'


def png(path, rgba, w=48, h=48):
    raw = b''.join(b'\0' + bytes(rgba) * w for _ in range(h))
    def chunk(tag, data):
        return len(data).to_bytes(4, 'big') + tag + data + zlib.crc32(tag + data).to_bytes(4, 'big')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', w.to_bytes(4, 'big') + h.to_bytes(4, 'big') + b'\x08\x06\0\0\0')
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def main():
    entries = tables()
    have = defined([RES])
    lib = defined(sorted(glob.glob(os.path.join(AARS, '*/res'))))
    fmt = usage()
    values = os.path.join(RES, 'values')
    add = {}
    for t, field, _ in entries:
        name = res_name(t, field)
        if (t, name) in have or (t, name) in lib:
            continue
        if t == 'string':
            n = fmt.get(field, 0)
            text = '' if field in ('empty_str', 'str_empty') else humanize(field[:-4] if field.endswith('_key') else field)
            if field.endswith('_key'):
                text = field[:-4]
            if n:
                text += ': ' + ', '.join('%%%d$s' % (i + 1) for i in range(n))
            add.setdefault('strings.xml', []).append('<string name="%s">%s</string>' % (name, xml_escape(text)))
        elif t == 'color':
            add.setdefault('colors.xml', []).append('<color name="%s">%s</color>' % (name, color_of(name)))
        elif t == 'dimen':
            add.setdefault('dimens.xml', []).append('<dimen name="%s">%s</dimen>' % (name, dimen_of(name)))
        elif t == 'integer':
            add.setdefault('integers.xml', []).append('<integer name="%s">%d</integer>' % (name, INTEGERS.get(name, 1)))
        elif t == 'style':
            add.setdefault('styles.xml', []).append(style_entry(name))
        elif t == 'attr':
            add.setdefault('attrs.xml', []).append('<attr name="%s" format="%s"/>' % (name, attr_format(name)))
        else:
            continue
        have.add((t, name))
    for f, lines in add.items():
        append_values(os.path.join(values, f), lines)
    have = defined([RES])
    pins, seen = [], set()
    for t, field, value in sorted(entries + dm7_attrs(), key=lambda e: (e[0], e[2])):
        name = res_name(t, field)
        if (t, name) in seen or ((t, name) not in have and (t, name) not in lib and t != 'id'):
            continue
        seen.add((t, name))
        pins.append((t, name, value))
    ids = sorted(n for t, n, _ in pins if t == 'id' and ('id', n) not in lib)
    open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by res-pins.py: the ids that public.xml pins. -->\n<resources>\n'
        + ''.join('    <item type="id" name="%s"/>\n' % n for n in ids) + '</resources>\n')
    open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by res-pins.py: each id the R-like tables in src/main/java hold. -->\n<resources>\n'
        + ''.join('    <public type="%s" name="%s" id="0x%08x"/>\n' % p for p in pins) + '</resources>\n')
    print('pinned %d, added %s' % (len(pins), {k: len(v) for k, v in add.items()}))


def placeholders():
    """A plain placeholder image for each drawable a table names and nothing defines: one solid
    shape in a colour of its own (the hue follows the name), so that screens show where art goes."""
    have = defined([RES])
    for t, field, _ in tables():
        if t != 'drawable' or ('drawable', field) in have:
            continue
        h = zlib.crc32(field.encode()) % 360 / 360.0
        import colorsys
        r, g, b = (int(c * 255) for c in colorsys.hls_to_rgb(h, 0.42, 0.55))
        png(os.path.join(RES, 'drawable', field + '.png'), [r, g, b, 255], 24, 24)


if __name__ == '__main__':
    if sys.argv[1:] == ['placeholders']:
        placeholders()
    main()
