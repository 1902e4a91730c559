#!/usr/bin/env python3
"""Build step run by the pom in generate-sources (there is no Android SDK or Gradle here).

1. Unpacks every AAR that Maven resolved (target/aars.txt, written by dependency:list): its classes
   and libs/*.jar go into target/classes (test-scope AARs into target/test-classes), so that they are
   on Maven's class paths; its res/ is kept in target/aar/<name>/res.
2. Rewrites three idioms of newer library res that Debian's aapt v1 rejects.
3. Links the app's res with the AARs' res through aapt (final ids), writing R for com.talnovel.dgx,
   an R for each library package (its own symbols, the app's values) and the resource apk.
4. Writes the test config from which Robolectric reads the manifest and the resource apk.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.abspath(target))
aar_dir = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources', 'r')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
assets = os.path.join(base, 'src', 'main', 'assets')

aars = []
with open(os.path.join(target, 'aars.txt'), encoding='utf-8') as f:
    for line in f:
        m = re.match(r'\s*([^:\s]+):([^:]+):aar:(?:[^:]+:)?([^:]+):(compile|provided|runtime|test|system)(?::|\s)(\S+\.aar)', line)
        if m:
            aars.append((m.group(1) + '.' + m.group(2) + '-' + m.group(3), m.group(4), m.group(5)))
aars.sort()

stamp = hashlib.sha1(repr(aars).encode()).hexdigest()
stamp_file = os.path.join(aar_dir, '.stamp')
if not os.path.exists(stamp_file) or open(stamp_file).read() != stamp:
    for d in (aar_dir, classes, test_classes):
        shutil.rmtree(d, ignore_errors=True)
    for name, scope, path in aars:
        out = os.path.join(aar_dir, name)
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        dest = test_classes if scope == 'test' else classes
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.startswith('META-INF/') or member.startswith('META-INF/services/'):
                            z.extract(member, dest)
        res = os.path.join(out, 'res')
        for root, _, files in os.walk(res):
            for fn in files:
                if not fn.endswith('.xml'):
                    continue
                p = os.path.join(root, fn)
                text = open(p, encoding='utf-8').read()
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                             lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
                if not os.path.basename(root).startswith('values'):
                    new = new.replace('"@id/', '"@+id/')
                if new != text:
                    open(p, 'w', encoding='utf-8').write(new)
    os.makedirs(aar_dir, exist_ok=True)
    open(stamp_file, 'w').write(stamp)

res_dirs = [app_res] + [os.path.join(aar_dir, n, 'res') for n, s, _ in aars
                        if s != 'test' and os.path.isdir(os.path.join(aar_dir, n, 'res'))]
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols = os.path.join(target, 'r')
os.makedirs(symbols, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
       '-J', gen, '--output-text-symbols', symbols, '-F', apk]
for d in res_dirs:
    cmd += ['-S', d]
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

values = {}
with open(os.path.join(symbols, 'R.txt'), encoding='utf-8') as f:
    for line in f:
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        values[(typ, name)] = (kind, value)
for name, scope, _ in aars:
    lib_r = os.path.join(aar_dir, name, 'R.txt')
    lib_manifest = os.path.join(aar_dir, name, 'AndroidManifest.xml')
    if scope == 'test' or not os.path.exists(lib_r) or not os.path.exists(lib_manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(lib_manifest, encoding='utf-8').read()).group(1)
    types = {}
    for line in open(lib_r, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            kind, value = values[(parts[1], parts[2])]
            types.setdefault(parts[1], []).append((kind, parts[2], value))
    if not types:
        continue
    out = os.path.join(gen, *package.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for typ in sorted(types):
            f.write('    public static final class %s {\n' % typ)
            for kind, n, v in types[typ]:
                f.write('        public static final %s %s = %s;\n' % (kind, n, v))
            f.write('    }\n')
        f.write('}\n')

config = os.path.join(test_classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talnovel.dgx\n'
            % (manifest, apk))
