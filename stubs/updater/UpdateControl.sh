#!/bin/sh
# Stand-in for UpdateControl.exe, the maker's updater, a separate program that cannot be had here;
# start.sh puts it at UpdateCtrl/UpdateControl.exe of the working folder. The client starts it with
# one argument, "download_root,file1,file2,..." (OnlineUpdateManager): it checks that each named
# file is in download_root, writes what it was asked to install to UpdateControl.log beside
# itself, and exits (1 when a file is missing). It installs nothing.
log="$(dirname "$0")/UpdateControl.log"
IFS=,
set -f
set -- $1
root=${1%/}
shift
status=0
echo "$(date '+%F %T') install from $root" >> "$log"
for name in "$@"; do
  if [ -f "$root/$name" ]; then
    echo "install $root/$name" >> "$log"
  else
    echo "missing $root/$name" >> "$log"
    status=1
  fi
done
exit $status
