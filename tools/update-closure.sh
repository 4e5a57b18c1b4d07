#!/usr/bin/env bash
# Regenerates the aar-closure block of pom.xml from tools/aar-roots.txt (dev-time).
set -euo pipefail
cd "$(dirname "$0")/.."
block=$(python3 tools/aar-closure.py tools/aar-roots.txt)
python3 - "$block" <<'PY'
import re, sys
p = open('pom.xml').read()
p = re.sub(r'(<!-- BEGIN aar-closure[^\n]*\n).*?(\n\s*<!-- END aar-closure)', lambda m: m.group(1) + sys.argv[1] + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
PY
