#!/usr/bin/env bash
# Makes what lets the app reach the sign-in stand-in (stubs/SignInService.java) on this machine with no
# change to its URL: a key for signup.example, a trust store holding its certificate, and a hosts file
# that points signup.example at 127.0.0.1. The test JVM is given them in the pom's surefire argLine.
set -euo pipefail
dir=${1:-target}/signin
mkdir -p "$dir"
cd "$dir"
[ -f server.p12 ] && exit 0
keytool -genkeypair -alias signin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=signup.example \
    -ext SAN=dns:signup.example -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias signin -keystore server.p12 -storepass changeit -file server.cer
keytool -importcert -noprompt -alias signin -file server.cer -storetype PKCS12 -keystore trust.p12 -storepass changeit
printf '127.0.0.1 signup.example\n127.0.0.1 localhost\n' > hosts
