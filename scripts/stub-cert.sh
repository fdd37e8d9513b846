#!/usr/bin/env bash
# Makes the stub servers' TLS key (a self-signed certificate for the app's host names) and a trust store
# holding that certificate, for the JVM that runs the app (-Djavax.net.ssl.trustStore). usage: stub-cert.sh DIR
set -euo pipefail
DIR="$1"; mkdir -p "$DIR"
[ -f "$DIR/stub-truststore.p12" ] && exit 0
rm -f "$DIR/stub-keystore.p12" "$DIR/stub.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$DIR/stub-keystore.p12" -storepass changeit -keypass changeit -dname "CN=salonapp.example" \
  -ext "SAN=dns:salonapp.example,dns:*.salonapp.example,dns:*.salonbooking.example" >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$DIR/stub-keystore.p12" -storepass changeit -file "$DIR/stub.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$DIR/stub.crt" -storetype PKCS12 \
  -keystore "$DIR/stub-truststore.p12" -storepass changeit >/dev/null 2>&1
