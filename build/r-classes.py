#!/usr/bin/env python3
"""Writes the R classes from the linked symbols (target/R.txt): the app's packages get every
symbol, each library's package the symbols of its own R.txt. Usage: r-classes.py TARGET PACKAGES"""
import glob, os, re, sys

target, app_packages = sys.argv[1], sys.argv[2].split(':')
out = os.path.join(target, 'generated-sources/r')
symbols = {}
for line in open(os.path.join(target, 'R.txt')):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    symbols[(typ, name)] = (kind, value)

def write(package, keys):
    by_type = {}
    for typ, name in keys:
        if (typ, name) in symbols:
            by_type.setdefault(typ, []).append(name)
    lines = ['package %s;' % package, '', 'public final class R {']
    for typ in sorted(by_type):
        lines.append('  public static final class %s {' % typ)
        for name in sorted(set(by_type[typ])):
            kind, value = symbols[(typ, name)]
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')

for package in app_packages:
    write(package, symbols.keys())
done = set(app_packages)
for rtxt in sorted(glob.glob(os.path.join(target, 'aar/*/R.txt'))):
    manifest = open(os.path.join(os.path.dirname(rtxt), 'AndroidManifest.xml')).read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    keys = [tuple(l.split()[1:3]) for l in open(rtxt) if l.strip()]
    if package in done or not keys:
        continue
    done.add(package)
    write(package, keys)
