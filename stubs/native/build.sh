#!/usr/bin/env bash
# Builds the native stand-ins into target/native, where the tests' java.library.path (pom.xml,
# surefire) finds them: the media libraries that PjSipService loads (empty, mediastack.c), the SAF
# library (ralnelin_saf.c) and MMKV's (mmkv.c). Run from the project root.
set -euo pipefail
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
for lib in stlport_shared CryptoPluginApi sipstack; do
  gcc -shared -o "target/native/lib$lib.so" -x c stubs/native/mediastack.c
done
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o target/native/libRalnelinSafApi.so stubs/native/ralnelin_saf.c
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o target/native/libmmkv.so stubs/native/mmkv.c
