#!/usr/bin/env python3
"""Lists the keys that src/main/java uses and src/main/resources/i18n/message.properties (the English
bundle) lacks: every "message.*"/"label.*" literal (a "[...]" prefix or suffix removed) and every
event id of constants/Events.java; and the keys the bundle defines twice (the last one wins).
Exit status 1 when there is one."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
bundle = os.path.join(root, 'src/main/resources/i18n/message.properties')
keys = set()
twice = 0
with open(bundle, encoding='latin-1') as f:
    for line in f:
        line = line.strip()
        if line and line[0] not in '#!':
            m = re.match(r'((?:\\.|[^=:\s\\])+)', line)
            key = re.sub(r'\\(.)', r'\1', m.group(1))
            if key in keys:
                print('defined twice: %s' % key)
                twice += 1
            keys.add(key)

used = {}
literal = re.compile(r'"(?:\[[^"\]]*\])?((?:message|label)\.[A-Za-z0-9_.]*[A-Za-z0-9_])(?:\[[^"\]]*\])?\s*"')
for d, _, files in os.walk(os.path.join(root, 'src/main/java')):
    for name in files:
        if name.endswith('.java'):
            path = os.path.join(d, name)
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'/\*.*?\*/|^\s*//[^\n]*', '', text, flags=re.S | re.M)
            for key in literal.findall(text):
                used.setdefault(key, path)
            if name == 'Events.java':
                for key in re.findall(r'String E\w+ = "([^"]+)"', text):
                    used.setdefault(key, path)

missing = sorted(k for k in used if k not in keys)
for k in missing:
    print('missing %s (%s)' % (k, os.path.relpath(used[k], root)))
print('%d keys used, %d missing' % (len(used), len(missing)))
sys.exit(1 if missing or twice else 0)
