#!/usr/bin/env bash
# Debian's aapt2 (from the aapt package) makes R.java for the app and for every library package, the
# resource apk that Robolectric loads, and Robolectric's test_config.properties. aapt v1 cannot be
# used: it insists that attr is the first resource type, while the app's tables pin anim to 0x01 and
# attr to 0x04.
# Usage: aapt.sh <app basedir> <aars.txt from aar-fixup> <target dir> <app package>
set -euo pipefail
base=$1 aars=$2 target=$3 pkg=$4
aapt2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
fw=${AAPT_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
flat=$target/aapt2
gen=$target/generated-sources/aapt
mkdir -p "$flat" "$target/test-classes/com/android/tools"

# Library res dirs are compiled once; the ones listed first are the nearest dependencies and win,
# so they are linked last (aapt2 overlays replace what came before).
overlays=() extra=()
while read -r dir p; do
  [ -n "$dir" ] || continue
  zip=$flat/$(basename "$(dirname "$dir")").zip
  if [ ! -f "$zip" ] || [ -n "$(find "$dir" -newer "$zip" -print -quit)" ]; then
    "$aapt2" compile --dir "$dir" -o "$zip"
  fi
  overlays=(-R "$zip" "${overlays[@]}")
  if [ "$p" != "-" ] && [ "$p" != "$pkg" ] && [[ " ${extra[*]-} " != *" $p "* ]]; then extra+=("$p"); fi
done < "$aars"
"$aapt2" compile --dir "$base/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"
mkdir -p "$gen"
"$aapt2" link -o "$target/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${extra[*]}")" --auto-add-overlay "${assets[@]}" \
  "${overlays[@]}" -R "$flat/app.zip" 2>&1 | grep -v "warn: generated id" || true
[ -f "$target/resources.ap_" ] && [ "$target/resources.ap_" -nt "$flat/app.zip" ] || { echo "aapt2 link failed" >&2; exit 1; }

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
