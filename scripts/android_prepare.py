#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for; the pom runs this in generate-sources.

  python3 scripts/android_prepare.py <basedir> <app package>

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar and libs/*.jar
   go into target/classes (main) or target/test-classes (test), which are on javac's, kotlinc's and surefire's paths.
2. Copies each AAR's res/ with the rewrites that Debian's aapt (v1) needs, and runs aapt over src/main/res, those
   and src/main/assets against Debian's framework-res.apk: R.java for the app, target/resources.ap_ for Robolectric.
3. Writes an R class for each library package (from its R.txt, with the app's final ids) and for the project's own
   packages that read the app's resources.
4. Writes Robolectric's test_config.properties.
5. Lays out target/app-src: src/main/java and stubs/, as links, less the files that not-built.txt names.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1])
APP_PKG = sys.argv[2]
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The project's own packages whose code reads the app's resources under their own R.
OWN_PACKAGES = ['com.android.baselib', 'com.faceunity.nama']
# Libraries whose classes are needed (ARouter's android.support.v4 calls) but whose resources repeat androidx's.
CLASSES_ONLY = ('support-', 'android.arch')
SOURCE_ROOTS = ['src/main/java', 'stubs']


def kotlin2_module(data):
    """A .kotlin_module written by Kotlin 2.x: kotlinc 1.7 crashes on it."""
    if len(data) < 8:
        return False
    count, major = struct.unpack('>ii', data[:8])
    return count > 0 and major >= 2


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name == 'module-info.class' or name.startswith('META-INF/versions/'):
                continue
            content = jar.read(entry)
            if name.endswith('.kotlin_module') and kotlin2_module(content):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(content)


def unpack_aars(kind, classes_dir):
    """Returns [(name, unpacked dir)] of the AARs of one scope."""
    src = os.path.join(T, 'aars', kind)
    out = []
    if not os.path.isdir(src):
        return out
    for aar in sorted(os.listdir(src)):
        if not aar.endswith('.aar'):
            continue
        name = aar[:-4]
        dest = os.path.join(T, 'aars', 'x', name)
        stamp = os.path.join(classes_dir, '.aar-' + name)
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(src, aar)) as z:
                z.extractall(dest)
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        extract_jar(os.path.join(dest, entry), classes_dir)
            os.makedirs(classes_dir, exist_ok=True)
            open(stamp, 'w').close()
        out.append((name, dest))
    return out


ANDROID_ATTR = re.compile(r'<attr\b[^>]*\bname="android:[^"]*"[^>]*>')


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = ANDROID_ATTR.sub(lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([-0-9.]+%p?)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def copy_res(name, src_res):
    """A copy of a library's res/ that aapt v1 accepts."""
    dest = os.path.join(T, 'aar-res', name)
    shutil.rmtree(dest, ignore_errors=True)
    for folder in os.listdir(src_res):
        version = re.search(r'-v(\d+)(-|$)', folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder))
        for f in os.listdir(os.path.join(src_res, folder)):
            s, d = os.path.join(src_res, folder, f), os.path.join(dest, folder, f)
            if folder.startswith('values') and f.endswith('.xml'):
                with open(s, encoding='utf-8') as fh:
                    text = fix_values(fh.read())
                with open(d, 'w', encoding='utf-8') as fh:
                    fh.write(text)
            else:
                shutil.copyfile(s, d)
    return dest


def write_ids(res_dirs):
    """Declares every @id/@+id name, so that forward @id references resolve in aapt v1."""
    ids = set()
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml'):
                    with open(os.path.join(root, f), encoding='utf-8', errors='replace') as fh:
                        ids.update(re.findall(r'"@\+?id/([A-Za-z0-9_.]+)"', fh.read()))
    folder = os.path.join(T, 'res-ids', 'values')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'ids.xml'), 'w') as fh:
        fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            fh.write('  <item type="id" name="%s"/>\n' % i)
        fh.write('</resources>\n')
    return os.path.dirname(folder)


def read_rtxt(path):
    """{(type, name): (java type, value)} from an R.txt."""
    symbols = {}
    with open(path) as fh:
        for line in fh:
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, symbols, app_symbols, final):
    by_type = {}
    for (rtype, name), (jtype, _) in symbols.items():
        found = app_symbols.get((rtype, name))
        value = found[1] if found else ('{ }' if jtype == 'int[]' else '0')
        by_type.setdefault(rtype, []).append((jtype, name, value))
    lines = ['/* Made by scripts/android_prepare.py from the app\'s resource table. */',
             'package %s;' % package, '', 'public final class R {']
    modifier = 'public static final' if final else 'public static'
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for jtype, name, value in sorted(by_type[rtype], key=lambda s: s[1]):
            lines.append('    %s %s %s = %s;' % (modifier, jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(T, 'generated-sources', 'r', *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as fh:
        fh.write('\n'.join(lines) + '\n')


def manifest_package(aar_dir):
    with open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8') as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def aapt(libraries):
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    res_dirs = [app_res] if os.path.isdir(app_res) else []
    for name, folder in libraries:
        if not name.startswith(CLASSES_ONLY) and os.path.isdir(os.path.join(folder, 'res')):
            res = copy_res(name, os.path.join(folder, 'res'))
            if os.path.isdir(res):
                res_dirs.append(res)
    res_dirs.append(write_ids(res_dirs))
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    rtxt = os.path.join(T, 'rtxt')
    os.makedirs(rtxt, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
           '-J', gen, '--output-text-symbols', rtxt, '-F', os.path.join(T, 'resources.ap_')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in (result.stdout + result.stderr).splitlines() if 'iCCP' not in l and l.strip()]
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + '\n'.join(errors))
    app_symbols = read_rtxt(os.path.join(rtxt, 'R.txt'))
    app_r = os.path.join(gen, *APP_PKG.split('.'), 'R.java')
    with open(app_r) as fh:
        app_r_text = fh.read()
    for package in OWN_PACKAGES:
        path = os.path.join(gen, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as fh:
            fh.write(app_r_text.replace('package %s;' % APP_PKG, 'package %s;' % package, 1))
    per_package = {}
    for name, folder in libraries:
        r_txt = os.path.join(folder, 'R.txt')
        if name.startswith(CLASSES_ONLY) or not os.path.exists(r_txt):
            continue
        package = manifest_package(folder)
        if package != APP_PKG and package not in OWN_PACKAGES:
            per_package.setdefault(package, {}).update(read_rtxt(r_txt))
    for package, symbols in per_package.items():
        write_r(package, symbols, app_symbols, final=False)


def test_config():
    folder = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        fh.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        fh.write('android_custom_package=%s\n' % APP_PKG)


def not_built():
    names = set()
    path = os.path.join(BASE, 'not-built.txt')
    if os.path.exists(path):
        with open(path) as fh:
            for line in fh:
                line = line.split('#', 1)[0].strip()
                if line:
                    names.add(line.rstrip('/'))
    return names


def lay_out_sources():
    dest = os.path.join(T, 'app-src')
    shutil.rmtree(dest, ignore_errors=True)
    left_out = not_built()
    for root_name in SOURCE_ROOTS:
        root = os.path.join(BASE, root_name)
        for folder, _, files in os.walk(root):
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                path = os.path.join(folder, f)
                rel = os.path.relpath(path, BASE)
                parts = rel.split('/')
                if any('/'.join(parts[:i]) in left_out for i in range(1, len(parts) + 1)):
                    continue
                target = os.path.join(dest, os.path.relpath(path, root))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(path, target)


def main():
    libraries = unpack_aars('main', os.path.join(T, 'classes'))
    unpack_aars('test', os.path.join(T, 'test-classes'))
    aapt(libraries)
    test_config()
    lay_out_sources()


if __name__ == '__main__':
    main()
