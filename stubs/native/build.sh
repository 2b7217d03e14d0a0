#!/usr/bin/env bash
# Builds the SAF library stand-in (ralnelin_saf.c) into target/native/libRalnelinSafApi.so, where
# the tests' java.library.path (pom.xml, surefire) finds it. Run from the project root.
set -euo pipefail
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o target/native/libRalnelinSafApi.so stubs/native/ralnelin_saf.c
