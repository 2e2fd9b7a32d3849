#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the AARs that copy-dependencies put in
# AAR_DIR/main and AAR_DIR/test (classes.jar into the main or test class output, res/ kept for
# aapt), then has Debian's aapt compile the app's res, manifest and assets into a resources apk
# and generate R for the app and for each library package that reads its own R.
set -euo pipefail
aar_dir=$1 classes=$2 test_classes=$3 r_dir=$4 apk=$5 framework=$6

unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$aar_dir/x/$(basename "$aar" .aar)"
    mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  done
}
unpack "$aar_dir/main" "$classes"
unpack "$aar_dir/test" "$test_classes"

res=()
packages=()
for lib in core-1.3.1:androidx.core recyclerview-1.1.0:androidx.recyclerview \
    swiperefreshlayout-1.1.0:androidx.swiperefreshlayout \
    coordinatorlayout-1.0.0:androidx.coordinatorlayout glide-4.11.0:com.bumptech.glide \
    play-services-basement-17.0.0:com.google.android.gms.common; do
  res+=(-S "$aar_dir/x/${lib%%:*}/res")
  packages+=("${lib#*:}")
done
mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$r_dir" -F "$apk" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
