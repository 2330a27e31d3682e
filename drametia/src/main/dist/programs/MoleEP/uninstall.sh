#!/bin/sh
# Uninstaller of this program: takes its section out of the registry file (see the README).
reg=${QUAKE_REGISTRY:-$(dirname "$0")/../../registry.ini}
awk '/^\[/ { skip = toupper($0) == "[09281BA3-5F1B-4608-902A-B7BA8CC5D1C1]" } !skip' "$reg" > "$reg.tmp" && mv "$reg.tmp" "$reg"
