// aar-fixup: runs at initialize, before the app module resolves anything. Maven has no notion of
// Android archives, so this script
//  1. aligns versions the way Gradle does: each group:artifact requested at several versions in the
//     app's whole graph gets its highest version, added to the app's dependencyManagement in memory
//     (versions the poms manage themselves win; groups in aar.alignGroups move as one);
//  2. registers a handler for <type>aar</type> that puts the artifact on the class path as a jar;
//  3. installs the classes.jar (with libs/*.jar merged in) of every AAR as that artifact's .jar in
//     the local repository, so that typed and untyped references both resolve to it;
//  4. unpacks each AAR's res/ and manifest under target/aars/, rewritten for aapt v1, and lists them
//     in target/aars/aars.txt, nearest dependency first;
//  5. runs Jetifier on each AAR built on the old support library, as the Android Gradle plugin does,
//     so that its classes and resources refer to AndroidX.
import groovy.json.JsonOutput
import groovy.json.JsonSlurper
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.util.graph.transformer.NoopDependencyGraphTransformer
import org.eclipse.aether.util.version.GenericVersionScheme
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor

def props = project.properties
def app = session.projects.find { it.artifactId == (props['aar.app'] ?: 'app') }
if (app == null) { log.info('aar-fixup: no app module in this build'); return }
def maxSdk = (props['aar.maxSdk'] ?: '29') as int
def alignGroups = ((props['aar.alignGroups'] ?: '') as String).split(',')*.trim().findAll { it } as Set
// AARs built on the support library whose POM does not name it (group:artifact, comma-separated)
def jetifyAlso = ((app.properties['aar.jetify'] ?: '') as String).split(',')*.trim().findAll { it } as Set
def frameworkRes = new File(props['aar.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk')
def outDir = new File(project.build.directory, 'aars')
outDir.mkdirs()

// 2. the aar handler
def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.extension = 'jar'
aarHandler.language = 'java'
aarHandler.addedToClasspath = true
session.container.lookup(ArtifactHandlerManager).addHandlers(['aar': aarHandler])

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def registry = repoSession.artifactTypeRegistry
def repos = app.remoteProjectRepositories
def lrm = repoSession.localRepositoryManager
def localBase = lrm.repository.basedir
def scheme = new GenericVersionScheme()
def newer = { String x, String y -> scheme.parseVersion(x) <=> scheme.parseVersion(y) }

def appDeps = app.dependencies.findAll { it.artifactId != project.artifactId }
def managedDeps = app.dependencyManagement?.dependencies ?: []
def managedGa = managedDeps.collect { "${it.groupId}:${it.artifactId}" as String } as Set
def ga = { a -> "${a.groupId}:${a.artifactId}" as String }

def script = new File(project.basedir, 'aar-fixup.groovy').text
def key = MessageDigest.getInstance('SHA-1').digest((script + appDeps.collect { "$it.groupId:$it.artifactId:$it.version:$it.type:$it.scope" }.join(',') +
        managedDeps.collect { "$it.groupId:$it.artifactId:$it.version" }.join(',') + alignGroups + maxSdk + jetifyAlso).bytes).encodeHex().toString()
def stateFile = new File(outDir, 'state.json')
def aarsTxt = new File(outDir, 'aars.txt')

def applyManaged = { Map<String, String> extra ->
    def dm = app.model.dependencyManagement
    if (dm == null) { dm = new org.apache.maven.model.DependencyManagement(); app.model.dependencyManagement = dm }
    extra.each { k, v ->
        def (g, a) = k.split(':')
        if (!managedGa.contains(k)) dm.addDependency(new org.apache.maven.model.Dependency(groupId: g, artifactId: a, version: v))
    }
}

def jarFileOf = { String g, String a, String v -> new File(localBase, lrm.getPathForLocalArtifact(new DefaultArtifact(g, a, '', 'jar', v))) }

if (stateFile.exists() && aarsTxt.exists()) {
    def state = new JsonSlurper().parse(stateFile)
    if (state.key == key && state.jars.every { new File(it).exists() }) {
        applyManaged(state.managed as Map<String, String>)
        log.info("aar-fixup: up to date (${state.managed.size()} managed versions, ${state.jars.size()} AAR jars)")
        return
    }
}

def collect = { Map<String, String> extra, boolean resolveConflicts ->
    def s = new DefaultRepositorySystemSession(repoSession)
    if (!resolveConflicts) s.dependencyGraphTransformer = NoopDependencyGraphTransformer.INSTANCE
    def req = new CollectRequest()
    req.repositories = repos
    appDeps.each { req.addDependency(RepositoryUtils.toDependency(it, registry)) }
    managedDeps.each { req.addManagedDependency(RepositoryUtils.toDependency(it, registry)) }
    extra.each { k, v ->
        if (!managedGa.contains(k)) {
            def (g, a) = k.split(':')
            req.addManagedDependency(new Dependency(new DefaultArtifact(g, a, '', 'jar', v), null))
        }
    }
    try {
        return system.collectDependencies(s, req).root
    } catch (DependencyCollectionException e) {
        e.result.exceptions.each { log.warn("aar-fixup: no POM for ${it.message}") }
        return e.result.root
    }
}

def walk = { root, Closure visit ->
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    def queue = new ArrayDeque(root.children)
    while (!queue.isEmpty()) {
        def n = queue.poll()
        if (!seen.add(n)) continue
        visit(n)
        queue.addAll(n.children)
    }
}

// 1. version alignment
Map<String, String> extra = [:]
for (int round = 0; round < 6; round++) {
    def versions = [:]
    walk(collect(extra, false)) { n ->
        def a = n.artifact
        if (a == null) return
        def k = ga(a)
        if (versions[k] == null || newer(a.version, versions[k]) > 0) versions[k] = a.version
    }
    managedDeps.each { d -> versions[ga(d)] = d.version }
    def groupMax = [:]
    versions.each { k, v ->
        def g = k.split(':')[0]
        if (alignGroups.contains(g) && (groupMax[g] == null || newer(v, groupMax[g]) > 0)) groupMax[g] = v
    }
    def next = [:]
    versions.each { k, v ->
        def g = k.split(':')[0]
        next[k] = (alignGroups.contains(g) && !managedGa.contains(k)) ? groupMax[g] : v
    }
    if (next == extra) break
    extra = next
}
applyManaged(extra)

// framework attributes known to aapt's -I
def fwAttrsFile = new File(outDir, 'framework-attrs.txt')
if (!fwAttrsFile.exists()) {
    def p = ['aapt', 'dump', 'resources', frameworkRes.path].execute()
    def names = new TreeSet()
    p.inputStream.eachLine { line -> def m = line =~ /android:attr\/(\w+)/; if (m.find()) names << m.group(1) }
    if (p.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aar-fixup: aapt could not list the attributes of ${frameworkRes}")
    fwAttrsFile.text = names.join('\n')
}
def fwAttrs = fwAttrsFile.readLines() as Set

// 3 and 4. the AARs of the resolved graph
def compatAttrs = new TreeMap()
def aarLines = []
def jars = []
def done = new HashSet()
walk(collect(extra, true)) { n ->
    def a = n.artifact
    if (a == null || !done.add(ga(a))) return
    def pom = new File(localBase, lrm.getPathForLocalArtifact(new DefaultArtifact(a.groupId, a.artifactId, '', 'pom', a.version)))
    if (!pom.exists() || !(pom.text =~ /<packaging>\s*aar\s*<\/packaging>/)) return
    def jar = jarFileOf(a.groupId, a.artifactId, a.version)
    File aarFile = null
    try {
        aarFile = system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(a.groupId, a.artifactId, '', 'aar', a.version), repos, null)).artifact.file
    } catch (Exception e) {
        log.debug("aar-fixup: no .aar for ${a}")
    }
    if (aarFile != null && (pom.text.contains('<groupId>com.android.support</groupId>') || jetifyAlso.contains(ga(a)))) {
        def jetified = new File(outDir, "jetified/${a.groupId}_${a.artifactId}-${a.version}.aar")
        if (!jetified.exists()) {
            jetified.parentFile.mkdirs()
            Processor.getField('Companion').get(null).createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
                    .transform2([new FileMapping(aarFile, jetified)] as Set, true, false)
        }
        aarFile = jetified
    }
    jars << jar.path
    def marker = new File(jar.path + '.aar-fixup')
    if (!jar.exists() || !marker.exists() || marker.text != String.valueOf(aarFile)) {
        jar.parentFile.mkdirs()
        writeJar(aarFile, jar)
        marker.text = String.valueOf(aarFile)
        def remote = new File(jar.parentFile, '_remote.repositories')
        def line = "${jar.name}>="
        if (!remote.exists() || !remote.readLines().contains(line)) remote << "${line}\n"
    }
    if (aarFile != null) {
        def dir = new File(outDir, "${a.groupId}_${a.artifactId}")
        def pkg = unpack(aarFile, dir, maxSdk, fwAttrs, compatAttrs)
        if (pkg != null) aarLines << "${new File(dir, 'res').absolutePath} ${pkg}"
    }
}
def compat = new File(outDir, '_compat/res/values')
compat.mkdirs()
new File(compat, 'values.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        compatAttrs.collect { k, v -> "    <attr name=\"${k}\" format=\"${v}\"/>\n" }.join('') + '</resources>\n'
aarLines << "${compat.parentFile.absolutePath} -"
aarsTxt.text = aarLines.join('\n') + '\n'
stateFile.text = JsonOutput.toJson([key: key, managed: extra, jars: jars])
log.info("aar-fixup: ${extra.size()} managed versions, ${jars.size()} AAR jars, ${aarLines.size() - 1} with resources")

// classes.jar plus libs/*.jar as one jar; META-INF/services files are concatenated
def writeJar(File aar, File jar) {
    def entries = new LinkedHashMap<String, byte[]>()
    if (aar != null) {
        new ZipFile(aar).withCloseable { z ->
            def inner = z.entries().toList().findAll { it.name == 'classes.jar' || (it.name.startsWith('libs/') && it.name.endsWith('.jar')) }
            inner.sort { it.name == 'classes.jar' ? 0 : 1 }
            inner.each { e ->
                def zin = new java.util.zip.ZipInputStream(z.getInputStream(e))
                def ze
                while ((ze = zin.nextEntry) != null) {
                    if (ze.directory) continue
                    def bytes = zin.readAllBytes()
                    if (ze.name.startsWith('META-INF/services/') && entries.containsKey(ze.name)) {
                        entries[ze.name] = ((entries[ze.name] as List) + ('\n'.bytes as List) + (bytes as List)) as byte[]
                    } else if (!entries.containsKey(ze.name)) {
                        entries[ze.name] = bytes
                    }
                }
            }
        }
    }
    def tmp = new File(jar.path + '.tmp')
    new ZipOutputStream(new FileOutputStream(tmp)).withCloseable { out ->
        if (entries.isEmpty()) { out.putNextEntry(new ZipEntry('META-INF/MANIFEST.MF')); out.write('Manifest-Version: 1.0\n'.bytes); out.closeEntry() }
        entries.each { name, bytes -> out.putNextEntry(new ZipEntry(name)); out.write(bytes); out.closeEntry() }
    }
    tmp.renameTo(jar) || { jar.delete(); tmp.renameTo(jar) }()
}

// res/ and the manifest, rewritten for aapt v1; returns the manifest's package, or null without resources
def unpack(File aar, File dir, int maxSdk, Set fwAttrs, Map compatAttrs) {
    dir.deleteDir()
    String pkg = null
    boolean any = false
    def macros = [:]
    def files = [:]
    new ZipFile(aar).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory) return
            if (e.name == 'AndroidManifest.xml') {
                def text = z.getInputStream(e).getText('UTF-8')
                def m = text =~ /package\s*=\s*"([^"]+)"/
                if (m.find()) pkg = m.group(1)
                return
            }
            if (!e.name.startsWith('res/')) return
            def parts = e.name.split('/')
            if (parts.length < 3) return
            def v = parts[1] =~ /-v(\d+)(-|$)/
            if (v.find() && (v.group(1) as int) > maxSdk) return
            files[e.name] = z.getInputStream(e).readAllBytes()
        }
    }
    // macros are aapt2 only: collect, then inline
    files.each { name, bytes ->
        if (name.split('/')[1].startsWith('values') && name.endsWith('.xml')) {
            def m = new String(bytes, 'UTF-8') =~ /<macro\s+name="([^"]+)"\s*>([^<]*)<\/macro>/
            while (m.find()) macros[m.group(1)] = m.group(2).trim()
        }
    }
    files.each { name, bytes ->
        def out = new File(dir, name)
        out.parentFile.mkdirs()
        def folder = name.split('/')[1]
        if (!name.endsWith('.xml')) { out.bytes = bytes; any = true; return }
        def text = new String(bytes, 'UTF-8')
        macros.each { k, val -> text = text.replace("@macro/${k}", val) }
        if (folder.startsWith('values')) {
            text = text.replaceAll(/<macro\s+name="[^"]+"\s*>[^<]*<\/macro>/, '')
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/(?s)<overlayable\b.*?<\/overlayable>/, '')
            text = text.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            text = text.replaceAll(/(?s)<declare-styleable\b.*?<\/declare-styleable>/) { String block ->
                block.replaceAll(/<attr\b([^>]*?)\bname="android:(\w+)"([^>]*?)(\/?)>/) { all, String pre, String attr, String rest, String close ->
                    def f = ((pre + rest) =~ /format="([^"]*)"/)
                    def attrs = (pre + rest).replaceAll(/\s*format="[^"]*"/, '')
                    if (fwAttrs.contains(attr)) return "<attr name=\"android:${attr}\"${attrs}${close}>"
                    compatAttrs["android_${attr}"] = f.find() ? f.group(1) : (compatAttrs["android_${attr}"] ?: 'reference|string|integer|boolean|color|float|dimension|fraction')
                    "<attr name=\"android_${attr}\"${attrs}${close}>"
                }
            }
            text = text.replaceAll(/\s*<item\s+name="android:(\w+)"[^>]*>[^<]*<\/item>/) { all, String attr -> fwAttrs.contains(attr) ? all : '' }
        } else {
            text = text.replace('"@id/', '"@+id/')
            text = text.replaceAll(/(\s)android:(\w+)="[^"]*"/) { all, String sp, String attr -> fwAttrs.contains(attr) ? all : sp }
        }
        out.setText(text, 'UTF-8')
        any = true
    }
    return any ? pkg : null
}
