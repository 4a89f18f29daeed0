#!/usr/bin/env python3
"""Dev-time helper: compiles (mvn -o compile), puts every source file that fails onto left-out.txt
with its first error as the reason, and repeats until the build compiles.
usage: tools/leftout.py [max rounds]"""
import re, subprocess, sys, os
os.chdir(os.path.join(os.path.dirname(__file__), '..'))
SRC = os.path.abspath('target/sources/main') + '/'
rounds = int(sys.argv[1]) if len(sys.argv) > 1 else 30
pat = re.compile(r'^\[ERROR\] (?:file://)?(' + re.escape(SRC) + r'[^:\[]+?)(?::\[?(\d+)[:,]\d+\]?)?:? (.*)$')
for n in range(rounds):
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    if r.returncode == 0:
        print(f'round {n}: compiles'); break
    first = {}
    for line in out.splitlines():
        m = pat.match(line)
        if m:
            rel = m.group(1)[len(SRC):]
            first.setdefault(rel, m.group(3).strip()[:100])
    if not first:
        print(out[-3000:]); sys.exit('no file to leave out')
    with open('left-out.txt', 'a', encoding='utf-8') as f:
        for rel in sorted(first):
            f.write(f'{rel}  # {first[rel]}\n')
    print(f'round {n}: {len(first)} files left out', flush=True)
