#!/usr/bin/env python3
"""Mirrors src/main/java into target/sources/main, less the files that left-out.txt names
(one path a line, relative to src/main/java, then a reason after '#').
usage: sources.py BASEDIR TARGETDIR"""
import os, shutil, sys
base, target = sys.argv[1:3]
src = os.path.join(base, 'src', 'main', 'java')
out = os.path.join(target, 'sources', 'main')
left = set()
for line in open(os.path.join(base, 'left-out.txt'), encoding='utf-8'):
    path = line.split('#', 1)[0].strip()
    if path:
        left.add(path)
wanted = set()
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel not in left:
            wanted.add(rel)
missing = {r for r in left if not os.path.exists(os.path.join(src, r))}
if missing:
    sys.exit('left-out.txt names files that are not in src/main/java: ' + ', '.join(sorted(missing)[:10]))
for root, _, files in os.walk(out):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), out)
        if rel not in wanted:
            os.remove(os.path.join(root, f))
for rel in wanted:
    s, d = os.path.join(src, rel), os.path.join(out, rel)
    if not os.path.exists(d) or os.path.getmtime(s) != os.path.getmtime(d):
        os.makedirs(os.path.dirname(d), exist_ok=True)
        shutil.copy2(s, d)
print(f'sources: {len(wanted)} files built, {len(left)} left out')
