#!/bin/sh
# Uninstaller of this program: takes its section out of the registry file (see the README).
reg=${QUAKE_REGISTRY:-$(dirname "$0")/../../registry.ini}
awk '/^\[/ { skip = toupper($0) == "[3D6E116E-A685-4C2E-BAC4-9BC9BA5A8BF7]" } !skip' "$reg" > "$reg.tmp" && mv "$reg.tmp" "$reg"
