#!/bin/sh
# Uninstaller of this program: takes its section out of the registry file (see the README).
reg=${QUAKE_REGISTRY:-$(dirname "$0")/../../registry.ini}
awk '/^\[/ { skip = toupper($0) == "[FEA69A7C-38A0-42A6-870E-7063424AAEC3]" } !skip' "$reg" > "$reg.tmp" && mv "$reg.tmp" "$reg"
