#!/usr/bin/env python3
"""The build's Android step (generate-sources): AAR classes and resources, aapt v1 resource package, R classes,
Robolectric's test_config.properties. python3 stdlib only."""
import argparse, os, re, shutil, subprocess, sys, zipfile

p = argparse.ArgumentParser()
for a in ('basedir', 'build', 'android-all', 'package', 'extra-r'):
    p.add_argument('--' + a, required=a != 'extra-r')
A = p.parse_args()
B, BASE = A.build, A.basedir
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
j = os.path.join


def aars(kind):
    d = j(B, 'aar', kind)
    return sorted(f[:-4] for f in os.listdir(d) if f.endswith('.aar')) if os.path.isdir(d) else []


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    noise = re.compile(r'is beyond type entryCount|^\s*$|^W/ResourceType|skipping|No default translation|'
                       r'Entry identifier .* is larger than entry count|Package not found for resource')
    out = [l for l in (r.stdout + r.stderr).splitlines() if not noise.search(l)]
    if r.returncode:
        sys.exit('\n'.join(out[-60:]) + f'\nfailed ({r.returncode}): {" ".join(cmd[:3])} ...')
    return r.stdout


# 1. AARs: unzip; classes of main AARs into classes/, of test-only AARs into test-classes/
main, test = aars('main'), aars('test')
test_only = [a for a in test if a not in main]
stamp = '\n'.join(main + ['--'] + test_only)
unz = j(B, 'aars')
for name, kind in [(a, 'main') for a in main] + [(a, 'test') for a in test_only]:
    dest = j(unz, name)
    if not os.path.isdir(dest):
        with zipfile.ZipFile(j(B, 'aar', kind, name + '.aar')) as z:
            z.extractall(dest + '.tmp')
        os.replace(dest + '.tmp', dest)


def extract_classes(names, out):
    mark = j(out, '.aar-set')
    want = '\n'.join(names)
    if os.path.exists(mark) and open(mark).read() == want:
        return
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for name in names:
        jars = [j(unz, name, 'classes.jar')]
        libs = j(unz, name, 'libs')
        jars += [j(libs, f) for f in sorted(os.listdir(libs)) if f.endswith('.jar')] if os.path.isdir(libs) else []
        for jar in filter(os.path.exists, jars):
            with zipfile.ZipFile(jar) as z:
                for e in z.namelist():
                    if e.endswith('/') or e.endswith('module-info.class') or e == 'META-INF/MANIFEST.MF' \
                            or re.match(r'META-INF/.*\.(SF|RSA|DSA|EC)$', e):
                        continue
                    z.extract(e, out)
    open(mark, 'w').write(want)


extract_classes(main, j(B, 'classes'))
extract_classes(test_only, j(B, 'test-classes'))

# 2. library res rewritten for aapt v1
res_libs = [a for a in main if os.path.isdir(j(unz, a, 'res')) and os.listdir(j(unz, a, 'res'))]
aar_res = j(B, 'aar-res')
if not os.path.exists(j(aar_res, '.stamp')) or open(j(aar_res, '.stamp')).read() != stamp:
    shutil.rmtree(aar_res, ignore_errors=True)
    files = {}
    for a in res_libs:
        for d, _, fs in os.walk(j(unz, a, 'res')):
            for f in fs:
                src = j(d, f)
                files[src] = j(aar_res, a, os.path.relpath(src, j(unz, a)))
    macros = {}
    macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
    for src in files:
        if src.endswith('.xml') and os.sep + 'values' in src:
            for m in macro_re.finditer(open(src, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()

    def inline(t):
        for _ in range(10):
            n = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
            if n == t:
                break
            t = n
        return t

    def styleable(m):
        seen, out = set(), []
        for part in re.split(r'(<attr\s[^>]*?/>)', m.group(0)):
            a = re.match(r'<attr\s[^>]*?name="(android:[^"]+)"', part)
            if a and part.endswith('/>'):
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
                part = re.sub(r'\s+format="[^"]*"', '', part)
            out.append(part)
        return ''.join(out)

    for src, dst in files.items():
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if not src.endswith('.xml'):
            shutil.copyfile(src, dst)
            continue
        t = open(src, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(src)).startswith('values'):
            t = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
            t = macro_re.sub('', t)
            t = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
            t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, t, flags=re.S)
        else:
            t = t.replace('"@id/', '"@+id/')
        open(dst, 'w', encoding='utf-8').write(inline(t))
    open(j(aar_res, '.stamp'), 'w').write(stamp)

# 3. stand-in framework package for resources newer than framework-res (API 29), with their real API 35 ids
ext = j(B, 'android-ext.apk')
if not os.path.exists(ext):
    known = set(re.findall(r' android:(\w+)/(\S+?):', run(['aapt', 'dump', 'resources', FRAMEWORK])))
    known = {(t, n.replace('.', '_')) for t, n in known}
    types = ['attr', 'color', 'dimen', 'id', 'string', 'style', 'bool', 'integer']
    out = run(['javap', '-constants', '-cp', A.android_all] + [f'android.R${t}' for t in types])
    vals, pub, typ = [], [], None
    for line in out.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            typ = m.group(1)
        m = re.match(r'\s+public static final int (\w+) = (-?\d+);', line)
        if not m or (typ, m.group(1)) in known:
            continue
        n, rid = m.group(1), int(m.group(2)) & 0xffffffff
        vals.append({'attr': f'<attr name="{n}" format="reference|color|boolean|integer|float|dimension|fraction|string"/>',
                     'color': f'<color name="{n}">#ff000000</color>', 'dimen': f'<dimen name="{n}">0dp</dimen>',
                     'id': f'<item type="id" name="{n}"/>', 'string': f'<string name="{n}"></string>',
                     'style': f'<style name="{n}" parent=""/>', 'bool': f'<bool name="{n}">false</bool>',
                     'integer': f'<integer name="{n}">0</integer>'}[typ])
        pub.append(f'<public type="{typ}" name="{n}" id="0x{rid:08x}"/>')
    d = j(B, 'android-ext')
    os.makedirs(j(d, 'res', 'values'), exist_ok=True)
    wrap = lambda items: '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(items) + '\n</resources>\n'
    open(j(d, 'res', 'values', 'values.xml'), 'w').write(wrap(vals))
    open(j(d, 'res', 'values', 'public.xml'), 'w').write(wrap(pub))
    open(j(d, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', j(d, 'AndroidManifest.xml'), '-S', j(d, 'res'), '-F', ext + '.tmp'])
    os.replace(ext + '.tmp', ext)

# 4. aapt package: app res first (it wins), then the libraries
gen, rtxt, assets = j(B, 'generated-sources', 'r'), j(B, 'r-txt'), j(B, 'merged-assets')
for d in (gen, rtxt, assets):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
for src in [j(BASE, 'src', 'main', 'assets')] + [j(unz, a, 'assets') for a in main]:
    if os.path.isdir(src):
        shutil.copytree(src, assets, dirs_exist_ok=True)
# the app's res, copied with forward id references made declarations (aapt v1 rejects "@id/x" before x exists)
app_res = j(B, 'app-res')
shutil.rmtree(app_res, ignore_errors=True)
shutil.copytree(j(BASE, 'src', 'main', 'res'), app_res)
for d, _, fs in os.walk(app_res):
    if not os.path.basename(d).startswith('values'):
        for f in (f for f in fs if f.endswith('.xml')):
            t = open(j(d, f), encoding='utf-8').read()
            open(j(d, f), 'w', encoding='utf-8').write(t.replace('"@id/', '"@+id/'))
manifest = j(BASE, 'src', 'main', 'AndroidManifest.xml')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', ext, '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', rtxt, '-F', j(B, 'resources.ap_'),
       '-A', assets, '-S', app_res]
for a in res_libs:
    cmd += ['-S', j(aar_res, a, 'res')]
run(cmd)

# 5. R classes: the app's R again for the extra package; one R per library package with its own symbols
app_r = j(gen, *A.package.split('.'), 'R.java')
if A.extra_r:
    os.makedirs(j(gen, *A.extra_r.split('.')))
    t = open(app_r).read().replace(f'package {A.package};', f'package {A.extra_r};', 1)
    open(j(gen, *A.extra_r.split('.'), 'R.java'), 'w').write(t)
ids = {}
for line in open(j(rtxt, 'R.txt')):
    kind, typ, name, val = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (kind, val)
libs = {}
for a in main:
    rt = j(unz, a, 'R.txt')
    if not os.path.exists(rt) or not os.path.getsize(rt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(j(unz, a, 'AndroidManifest.xml')).read()).group(1)
    if pkg in (A.package, A.extra_r):
        continue
    syms = libs.setdefault(pkg, {})
    for line in open(rt):
        typ, name = line.split(' ', 3)[1:3]
        if (typ, name) in ids:
            syms.setdefault(typ, {})[name] = ids[(typ, name)]
for pkg, syms in libs.items():
    body = [f'package {pkg};\n\npublic final class R {{']
    for typ in sorted(syms):
        body.append(f'  public static final class {typ} {{')
        for name, (kind, val) in sorted(syms[typ].items()):
            body.append(f'    public static final {kind} {name} = {val.replace("{", "new int[] {") if kind == "int[]" else val};')
        body.append('  }')
    os.makedirs(j(gen, *pkg.split('.')), exist_ok=True)
    open(j(gen, *pkg.split('.'), 'R.java'), 'w').write('\n'.join(body) + '\n}\n')

# 6. Robolectric's test config
cfg = j(B, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
open(j(cfg, 'test_config.properties'), 'w').write(
    f'android_merged_manifest={manifest}\nandroid_merged_assets={assets}\n'
    f'android_resource_apk={j(B, "resources.ap_")}\nandroid_custom_package={A.package}\n')
