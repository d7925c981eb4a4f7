#!/usr/bin/env bash
# Build step run by Maven: makes the backend stand-in's self-signed certificate, naming every host in
# stubs/backend/hosts, as target/backend.p12 (its key store) and target/backend-trust.p12 (the trust store
# the tests' JVM is given). Not committed; made again when the hosts file changes.
set -euo pipefail
cd "$(dirname "$0")/.."
hosts=stubs/backend/hosts
key=target/backend.p12
trust=target/backend-trust.p12
[ -f "$trust" ] && [ "$trust" -nt "$hosts" ] && exit 0
mkdir -p target
rm -f "$key" "$trust" target/backend.cer
san=$(grep -v '^#' "$hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app.example" \
    -ext "SAN=$san" -keystore "$key" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore "$key" -storepass changeit -file target/backend.cer
keytool -importcert -noprompt -alias backend -file target/backend.cer -keystore "$trust" \
    -storetype PKCS12 -storepass changeit
