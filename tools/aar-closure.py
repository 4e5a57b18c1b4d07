#!/usr/bin/env python3
"""Resolves the Android dependency closure of tools/aar-roots.txt like Gradle (highest version wins, POM
dependencyManagement entries act as constraints) and prints the pom's <dependency> block. Dev-time only."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

REPO = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
GROUPS = re.compile(r'^(androidx\.|com\.google\.android\.|com\.google\.firebase$|com\.github\.bumptech\.glide$)')

def vkey(v):
    out = []
    for t in re.split(r'[.\-]', v):
        if t.isdigit(): out.append((2, int(t), ''))
        else:
            m = re.match(r'([a-z]+)(\d*)', t.lower()) or None
            q = m.group(1) if m else t
            rank = {'alpha': 0, 'beta': 1, 'rc': 2}.get(q, 0)
            out.append((0, rank, int(m.group(2) or 0) if m else 0))
    out.append((1, 0, 0))
    return out

def clean(v):
    return re.sub(r'[\[\]()]', '', v).split(',')[0].strip() if v else v

def pom_path(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
            f'<artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                           capture_output=True, text=True)
        if r.returncode: sys.exit('POM not served:\n' + r.stdout[-3000:])

def read(g, a, v):
    ns = {'m': 'http://maven.apache.org/POM/4.0.0'}
    root = ET.parse(pom_path(g, a, v)).getroot()
    txt = lambda e, n: (e.findtext('m:' + n, namespaces=ns) or '').strip()
    pack = txt(root, 'packaging') or 'jar'
    deps, cons = [], []
    for d in root.findall('m:dependencies/m:dependency', ns):
        if txt(d, 'scope') in ('test', 'provided', 'system') or txt(d, 'optional') == 'true': continue
        deps.append((txt(d, 'groupId'), txt(d, 'artifactId'), clean(txt(d, 'version'))))
    for d in root.findall('m:dependencyManagement/m:dependencies/m:dependency', ns):
        cons.append((txt(d, 'groupId'), txt(d, 'artifactId'), clean(txt(d, 'version'))))
    return pack, deps, cons

def main():
    roots = [l.split('#')[0].strip().split(':') for l in open(sys.argv[1])]
    req = {}  # (g,a) -> set of versions
    for g, a, v in (r for r in roots if len(r) == 3): req.setdefault((g, a), set()).add(v)
    while True:
        sel = {k: max(vs, key=vkey) for k, vs in req.items() if GROUPS.match(k[0])}
        missing = [(g, a, v) for (g, a), v in sel.items() if not os.path.exists(pom_path(g, a, v))]
        if missing:
            fetch(missing); continue
        new = {k: set(vs) for k, vs in req.items()}
        info, leaves = {}, {}
        for (g, a), v in sel.items():
            pack, deps, cons = read(g, a, v)
            info[(g, a)] = pack
            for dg, da, dv in deps:
                if not dv: continue
                new.setdefault((dg, da), set()).add(dv)
            for cg, ca, cv in cons:
                if (cg, ca) in sel and cv: new[(cg, ca)].add(cv)
        if new == req: break
        req = new
    for (g, a), v in sorted(sel.items()):
        t = '<type>aar</type>' if info[(g, a)] == 'aar' else ''
        print(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
              '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    for (g, a), vs in sorted(req.items()):
        if not GROUPS.match(g) and not g.startswith('org.jetbrains.kotlin'):
            print(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{max(vs, key=vkey)}</version></dependency>')

main()
