#!/usr/bin/env python3
"""git merge driver for left-out.txt: a path stays out where neither side took it off, and a path that one
side put on stays on.  .git/config: [merge "leftout"] driver = python3 tools/merge-leftout.py %O %A %B"""
import sys
def read(p):
    d = {}
    for line in open(p, encoding='utf-8'):
        k = line.split('#', 1)[0].strip()
        if k:
            d.setdefault(k, line if line.endswith('\n') else line + '\n')
    return d
base, ours, theirs = (read(p) for p in sys.argv[1:4])
out = [l for k, l in ours.items() if k in theirs or k not in base]
out += [l for k, l in theirs.items() if k not in ours and k not in base]
open(sys.argv[2], 'w', encoding='utf-8').write(''.join(out))
