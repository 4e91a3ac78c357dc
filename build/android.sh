#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Puts every AAR's classes on the class path
# (target/classes), has aapt make R for the app and each library package and the resources package
# that Robolectric loads, and makes the key and trust stores of the YouTube Data API stand-in.
# $1: the stores' password.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in $(cd "$t/aar-files" && find . -name '*.aar' | sort); do
    d=$t/aar/$(dirname "$aar" | tr / _)
    mkdir -p "$d" && (cd "$d" && jar xf "$t/aar-files/$aar")
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$t/classes" && jar xf "$jar"); fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

# The stand-in serves https://www.googleapis.com and https://i.ytimg.com on 127.0.0.1 (the hosts
# file in stubs/youtube-data-api); the tests and the launcher trust its certificate.
if [ ! -f "$t/standin-trust.p12" ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$t/standin-key.p12" -storepass "$1" -dname "CN=www.googleapis.com" \
        -ext SAN=dns:www.googleapis.com,dns:i.ytimg.com,dns:localhost
    keytool -exportcert -alias standin -keystore "$t/standin-key.p12" -storepass "$1" -file "$t/standin.crt"
    keytool -importcert -noprompt -alias standin -file "$t/standin.crt" -storetype PKCS12 \
        -keystore "$t/standin-trust.p12" -storepass "$1"
fi
