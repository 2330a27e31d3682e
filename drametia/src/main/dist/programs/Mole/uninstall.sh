#!/bin/sh
# Uninstaller of this program: takes its section out of the registry file (see the README).
reg=${QUAKE_REGISTRY:-$(dirname "$0")/../../registry.ini}
awk '/^\[/ { skip = toupper($0) == "[630B5224-DC23-4E10-82DF-BB68810E7CB7]" } !skip' "$reg" > "$reg.tmp" && mv "$reg.tmp" "$reg"
