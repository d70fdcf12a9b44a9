#!/usr/bin/env python3
"""Developer tool: writes a plain placeholder for each resource that the code names and neither
src/main/res nor a library holds. It only adds; it never changes what is there.
Run after a build has unpacked the AARs (target/aar/*/R.txt): python3 build/gen-res.py"""
import glob, hashlib, os, re, struct, sys, zlib
from xml.sax.saxutils import escape

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(BASE, 'src/main/res')
SRC = [os.path.join(BASE, 'src/main/java'), os.path.join(BASE, 'stubs')]
VALUE_TYPES = {'string': 'strings', 'plurals': 'plurals', 'color': 'colors', 'dimen': 'dimens',
               'integer': 'integers', 'bool': 'bools', 'array': 'arrays', 'attr': 'attrs',
               'id': 'ids', 'style': 'styles', 'styleable': 'attrs'}

texts = {}
for root in SRC:
    for path in glob.glob(root + '/**/*.*', recursive=True):
        if path.endswith(('.java', '.kt')):
            texts[path] = open(path, encoding='utf-8', errors='replace').read()
if len(sys.argv) > 1:  # extra roots, e.g. a layout dir read for @type/name
    pass

used = {}
ref = re.compile(r'(?<![\w$])((?:[a-z]\w*\.)*)R\.(\w+)\.(\w+)')
for path, text in texts.items():
    if path.endswith(('/R.java',)):
        continue
    for m in ref.finditer(text):
        if m.group(1) in ('android.',):
            continue
        used.setdefault((m.group(2), m.group(3)), set()).add(path)
# resources named by the first commit's fixed R classes
for r in ('fr/nornetor/core/R.java', 'uz/shift/colorpicker/R.java'):
    t = open(os.path.join(BASE, 'src/main/java', r)).read()
    typ = None
    for line in t.splitlines():
        m = re.search(r'static final class (\w+)', line)
        if m: typ = m.group(1); continue
        m = re.search(r'static final int (\w+) = \d+;', line)
        if m and typ and typ != 'styleable':
            used.setdefault((typ, m.group(1)), set()).add(r)
# @type/name references in the resources themselves
for path in glob.glob(RES + '/**/*.xml', recursive=True):
    for m in re.finditer(r'@(?:\+)?(string|color|dimen|drawable|layout|style|integer|bool|array|anim|menu|mipmap|xml|plurals)/([\w.]+)', open(path).read()):
        used.setdefault((m.group(1), m.group(2).replace('.', '_')), set()).add(path)

have = set()
for rtxt in glob.glob(os.path.join(BASE, 'target/aar/*/R.txt')):
    for line in open(rtxt):
        p = line.split()
        if len(p) >= 3:
            have.add((p[1], p[2]))
for path in glob.glob(RES + '/values*/*.xml'):
    t = open(path).read()
    for m in re.finditer(r'<(string-array|integer-array|declare-styleable|string|plurals|color|dimen|integer|bool|attr|style|array|item)\b([^>]*)>', t):
        nm = re.search(r'name="([^"]+)"', m.group(2))
        if not nm: continue
        tag = m.group(1)
        typ = {'declare-styleable': 'styleable', 'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
        if tag == 'item':
            ty = re.search(r'type="(\w+)"', m.group(2))
            if not ty: continue
            typ = ty.group(1)
        have.add((typ, nm.group(1).replace('.', '_').replace(':', '_')))
for path in glob.glob(RES + '/*/*'):
    d = os.path.basename(os.path.dirname(path)).split('-')[0]
    if d != 'values':
        have.add((d, os.path.basename(path).split('.')[0]))
    if path.endswith('.xml') and d in ('layout', 'menu'):
        for m in re.finditer(r'@\+id/(\w+)', open(path).read()):
            have.add(('id', m.group(1)))

def human(name):
    words = [w for w in re.split(r'_+', name) if w]
    return (' '.join(words)).capitalize() or name

# A word naming the second state of a control whose first state has the same name without it
# (ic_visibility / ic_visibility_off, arrow_down / arrow_up): that state gets its own colour.
STATE_WORDS = {'off', 'up'}

def colour(name):
    n = name.lower()
    h = hashlib.md5(name.encode()).digest()
    for key, val in (('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'),
                     ('red', '#D32F2F'), ('green', '#388E3C'), ('orange', '#F57C00'), ('yellow', '#FBC02D'),
                     ('grey', '#9E9E9E'), ('gray', '#9E9E9E'), ('blue', '#1976D2'), ('primary_dark', '#0D47A1'),
                     ('primary', '#1565C0'), ('accent', '#FF6F00'), ('text', '#212121'), ('background', '#FAFAFA')):
        if key in n:
            if len(val) == 7 and STATE_WORDS & set(re.split(r'_+', n)):
                # half way to a colour of its own, so the two states differ yet keep their tone
                return '#' + ''.join('%02X' % ((int(val[1 + 2 * i:3 + 2 * i], 16) + 40 + h[i] % 160) // 2) for i in range(3))
            return val
    return '#%02X%02X%02X' % (40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160)

ARGS = {}
for text in texts.values():
    for m in re.finditer(r'(getString|getQuantityString|format)\s*\(\s*[^()]*?R\.(?:string|plurals)\.(\w+)', text):
        i = m.end(); depth = 1; commas = 0
        while i < len(text) and depth:
            c = text[i]
            if c in '([{': depth += 1
            elif c in ')]}': depth -= 1
            elif c == ',' and depth == 1: commas += 1
            i += 1
        if m.group(1) == 'getQuantityString': commas -= 1
        ARGS[m.group(2)] = max(ARGS.get(m.group(2), 0), commas)

def args_of(name):
    """how many format arguments a getString-like call passes with R.string.name"""
    return ARGS.get(name, 0)

def fmt(name, plural=False):
    n = args_of(name)
    s = escape(human(name)).replace("'", "\\'")
    if n > 0:
        s += ': ' + ' '.join('%%%d$s' % (i + 1) for i in range(n))
    return s

def png(path, w, h, name):
    c = colour(name)
    # #RRGGBB is written as RGB; #AARRGGBB (a colour with transparency) as RGBA
    channels = [int(c[i:i + 2], 16) for i in range(1, len(c), 2)]
    pixel = bytes(channels[1:] + channels[:1]) if len(channels) == 4 else bytes(channels)
    raw = b''.join(b'\0' + pixel * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    colour_type = 6 if len(channels) == 4 else 2
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, colour_type, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)

missing = sorted(k for k in used if k not in have)
values = {}
styleables = {}
for typ, name in missing:
    if typ == 'styleable':
        continue
    if typ == 'string':
        values.setdefault('strings', []).append('<string name="%s">%s</string>' % (name, fmt(name)))
    elif typ == 'plurals':
        s = fmt(name)
        values.setdefault('plurals', []).append('<plurals name="%s"><item quantity="one">%s</item><item quantity="other">%s</item></plurals>' % (name, s, s))
    elif typ == 'color':
        values.setdefault('colors', []).append('<color name="%s">%s</color>' % (name, colour(name)))
    elif typ == 'dimen':
        v = '14sp' if re.search(r'text|font', name) else '8dp'
        values.setdefault('dimens', []).append('<dimen name="%s">%s</dimen>' % (name, v))
    elif typ == 'integer':
        values.setdefault('integers', []).append('<integer name="%s">1</integer>' % name)
    elif typ == 'bool':
        values.setdefault('bools', []).append('<bool name="%s">false</bool>' % name)
    elif typ == 'array':
        h = human(name)
        values.setdefault('arrays', []).append('<string-array name="%s"><item>%s 1</item><item>%s 2</item></string-array>' % (name, h, h))
    elif typ == 'attr':
        values.setdefault('attrs', []).append('<attr name="%s" format="reference|color|dimension|string|boolean|integer|float"/>' % name)
    elif typ == 'id':
        values.setdefault('ids', []).append('<item type="id" name="%s"/>' % name)
    elif typ == 'style':
        parent = ' parent="Theme.MaterialComponents.Light.Dialog.Alert"' if 'Dialog' in name else ' parent=""'
        values.setdefault('styles', []).append('<style name="%s"%s/>' % (name.replace('_', '.'), parent))
    elif typ == 'layout':
        os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
        p = os.path.join(RES, 'layout', name + '.xml')
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent" />\n') if not os.path.exists(p) else None
    elif typ == 'menu':
        os.makedirs(os.path.join(RES, 'menu'), exist_ok=True)
        open(os.path.join(RES, 'menu', name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android" />\n')
    elif typ == 'anim':
        os.makedirs(os.path.join(RES, 'anim'), exist_ok=True)
        open(os.path.join(RES, 'anim', name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="200"\n    android:fromAlpha="%s"\n    android:toAlpha="%s" />\n' % (('1.0', '0.0') if 'out' in name else ('0.0', '1.0')))
    elif typ in ('drawable', 'mipmap'):
        png(os.path.join(RES, typ, name + '.png'), 48 if typ == 'mipmap' else 24, 48 if typ == 'mipmap' else 24, name)
    elif typ == 'xml':
        os.makedirs(os.path.join(RES, 'xml'), exist_ok=True)
        open(os.path.join(RES, 'xml', name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<PreferenceScreen xmlns:android="http://schemas.android.com/apk/res/android" />\n')
    else:
        print('not written:', typ, name, file=sys.stderr)

# styleables: R.styleable.Name and R.styleable.Name_attr
names = {n for t, n in used if t == 'styleable'}
for n in sorted(names):
    if ('styleable', n) in have:
        continue
    if any(n.startswith(o + '_') for o in names if o != n):
        continue
    attrs = sorted({o[len(n) + 1:] for o in names if o.startswith(n + '_')})
    items = []
    for a in attrs:
        if a.startswith('android_'):
            items.append('<attr name="android:%s"/>' % a[8:])
        else:
            items.append('<attr name="%s"/>' % a)
            if ('attr', a) not in have and ('attr', a) not in used:
                values.setdefault('attrs', []).append('<attr name="%s" format="reference|color|dimension|string|boolean|integer|float"/>' % a)
    values.setdefault('attrs', []).append('<declare-styleable name="%s">%s</declare-styleable>' % (n, ''.join(items)))

os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
for f, lines in values.items():
    p = os.path.join(RES, 'values', f + '.xml')
    old = open(p).read().replace('</resources>', '').rstrip() + '\n' if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(p, 'w').write(old + ''.join('    %s\n' % l for l in lines) + '</resources>\n')
print('written:', len(missing), 'resources')
