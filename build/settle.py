#!/usr/bin/env python3
"""Developer tool: compiles, puts each source file that fails on build/files-out.txt with its first
error as the reason, and repeats until the build compiles.

  python3 build/settle.py [--scope PREFIX]... [--retry]

--scope PREFIX  the files (paths under src/main/java, or stubs/...) that are yours: only they are
                put on or taken off the shared list; a file outside them that fails is skipped in
                your build directory alone (its private-out.txt). Without --scope every file is yours.
--retry         takes your files back in first (all of the list that is in scope), then settles.
BUILD_DIR       environment: the build directory (default target); give each developer its own."""
import fcntl, os, re, subprocess, sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(BASE, 'build/files-out.txt')
BUILD = os.path.abspath(os.environ.get('BUILD_DIR', os.path.join(BASE, 'target')))
PRIVATE = os.path.join(BUILD, 'private-out.txt')
SRC_IN = os.path.join(BUILD, 'src-in/')
KT = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.kt):(\d+):(\d+) (.*)$')
JV = re.compile(r'^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$')

args = sys.argv[1:]
scopes = [args[i + 1] for i, a in enumerate(args) if a == '--scope']
def mine(path):
    return not scopes or any(path.startswith(s) for s in scopes)

def update(change):
    """read-modify-write of the shared list under a lock"""
    with open(LIST, 'a+') as f:
        fcntl.flock(f, fcntl.LOCK_EX)
        f.seek(0)
        entries = {}
        for line in f.read().splitlines():
            if line.strip() and not line.startswith('#'):
                path, _, reason = line.partition('#')
                entries[path.strip()] = reason.strip()
        change(entries)
        f.seek(0); f.truncate()
        f.write('# Source files of src/main/java still out of the build, each with the reason that keeps it out.\n')
        for path in sorted(entries):
            f.write('%s  # %s\n' % (path, entries[path]))
        return entries

def take_slot(slots=3):
    """at most three builds at once on this machine, whoever starts them"""
    import time
    while True:
        for i in range(slots):
            f = open('/tmp/alto-build-slot-%d' % i, 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(3)

def main():
    os.makedirs(BUILD, exist_ok=True)
    private = set()
    if '--retry' in args:
        update(lambda e: [e.pop(p) for p in [p for p in e if mine(p)]])
    open(PRIVATE, 'w').close()
    rounds = 0
    while True:
        rounds += 1
        prep = subprocess.run(['bash', os.path.join(BASE, 'build/prepare.sh'), BUILD], capture_output=True, text=True)
        if prep.returncode != 0 and os.path.isdir(os.path.join(BUILD, 'aars')):
            print(prep.stdout[-3000:] + prep.stderr[-3000:])
            print('resources or sources could not be prepared (above); run python3 build/gen-res.py for missing names')
            return 1
        slot = take_slot()
        p = subprocess.run(['mvn', '-o', '-B', '-q', '-Dbuild.dir=' + BUILD, 'compile'], cwd=BASE,
                           capture_output=True, text=True)
        slot.close()
        log = p.stdout + p.stderr
        open(os.path.join(BUILD, 'last-build.log'), 'w').write(log)
        if p.returncode == 0:
            n = len(update(lambda e: None))
            print('compiles after %d round(s); %d files on the list; %d skipped privately' % (rounds, n, len(private)))
            return 0
        failing, errors = {}, []
        lines = log.splitlines()
        for i, line in enumerate(lines):
            m = KT.match(line) or JV.match(line)
            if not m or not m.group(1).startswith(SRC_IN):
                continue
            rel = m.group(1)[len(SRC_IN):]
            if rel.startswith('main/'):
                rel = rel[5:]
            msg = m.group(4)
            for follow in lines[i + 1:i + 4]:
                if 'symbol:' in follow:
                    msg += ' ' + follow.split('symbol:', 1)[1].strip()
                    break
            failing.setdefault(rel, msg[:160])
            if mine(rel):
                errors.append(line)
        if not failing:
            print(log[-4000:])
            print('the build fails outside the sources; stopping')
            return 1
        ours = {k: v for k, v in failing.items() if mine(k) and not k.startswith('stubs/')}
        stubs = [k for k in failing if k.startswith('stubs/') and mine(k)]
        if stubs:
            print('\n'.join(e for e in errors if '/stubs/' in e))
            print('stubs/ files of yours fail to compile: mend them; stopping')
            return 1
        update(lambda e: e.update(ours))
        others = [k for k in failing if k not in ours]
        private.update(('main/' + k) if not k.startswith('stubs/') else k for k in others)
        open(PRIVATE, 'w').write(''.join(p + '\n' for p in sorted(private)))
        print('round %d: %d of yours taken out, %d of others skipped' % (rounds, len(ours), len(others)), flush=True)

sys.exit(main())
