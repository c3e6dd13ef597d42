#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  build/android-res.sh BASEDIR TARGETDIR
# Inputs : TARGET/aar-main.txt, TARGET/aar-test.txt  (dependency:build-classpath, includeTypes=aar)
# Outputs: AAR classes unpacked into TARGET/classes (main) and TARGET/test-classes (test-only),
#          R.java for the app and an R for every AAR package -> TARGET/generated-sources/aapt
#          binary resources                          -> TARGET/resources.ap_
#          com/android/tools/test_config.properties  -> TARGET/generated-test-resources/android
set -euo pipefail
base=$(cd "$1" && pwd); target=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=${AAPT_MAX_API:-29}     # Debian's aapt/framework-res are Android 10 (API 29)
manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
# the package name at run time is BuildConfig's APPLICATION_ID; R and the activities keep app_pkg
app_id=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' "$base/src/main/java/${app_pkg//.//}/BuildConfig.java")
work=$target/aar; gen=$target/generated-sources/aapt
cfg=$target/generated-test-resources/android/com/android/tools
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$cfg" "$target/classes" "$target/test-classes"

# the sources to compile: src/main/java less the files and folders of build/not-compiled.txt
rm -rf "$target/main-src"; cp -r "$base/src/main/java" "$target/main-src"
sed -e 's/#.*//' -e '/^ *$/d' "$base/build/not-compiled.txt" | while read -r f; do rm -rf "$target/main-src/$f"; done

list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t main_aars < <(list "$target/aar-main.txt")
mapfile -t test_aars < <(list "$target/aar-test.txt")

unpack_classes() { # aar-dir dest
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$2"
  done
  return 0
}

# public android:attr names of the framework-res.apk that aapt links against
aapt dump resources "$FRAMEWORK" \
  | sed -n 's/^ *spec resource 0x0101[0-9a-f]* android:attr\/\([^:]*\): flags=0x40000000.*/\1/p' > "$work/framework-attrs.txt"

res_args=(); pkgs=()
for aar in "${main_aars[@]}"; do
  d=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 (API 29) cannot compile resource folders for newer platform versions
    for q in "$d"/res/*-v[0-9]*; do
      [ -d "$q" ] || continue
      v=$(basename "$q" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
      if [ -n "$v" ] && [ "$v" -gt "$MAX_API" ]; then rm -rf "$q"; fi
    done
    perl "$base/build/aar-res-fix.pl" "$work/framework-attrs.txt" "$d/res"
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${test_aars[@]}"; do
  printf '%s\n' "${main_aars[@]}" | grep -qxF "$aar" && continue
  d=$work/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$target/test-classes"
done

# the app's own @+id's, declared in values too (same forward-reference problem)
perl "$base/build/aar-res-fix.pl" --ids "$base/src/main/res" "$target/generated-res/values/aapt1-ids.xml"

# the SDK's R (com.velvovik.sdk.android.R) shares the app's resources
libs=$(printf '%s\n' "${pkgs[@]}" com.velvovik.sdk.android | grep -vxF "$app_pkg" | sort -u)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# R_MODE=full: aapt writes a complete R.java for every library package (--extra-packages);
#              ~6 s more aapt and ~5 s more javac for ~30 AARs.
# R_MODE=sub (default): aapt writes only the app's R; each library R.<type> is an empty subclass
#              of the app's R.<type>: the JVM resolves androidx.core.R$attr.x through the superclass.
extra_args=(); [ "${R_MODE:-sub}" = full ] && extra_args=(--extra-packages "$(paste -sd: - <<<"$libs")")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" --rename-manifest-package "$app_id" -I "$FRAMEWORK" \
  -S "$base/src/main/res" -S "$target/generated-res" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" "${extra_args[@]}" \
  -F "$target/resources.ap_"

# aapt's R.java files carry ~75% javadoc; dropping it makes javac/kotlinc parse 4x less
find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e 's|[ \t]*/\*\*.*?\*/\n||gs'

if [ "${R_MODE:-sub}" != full ]; then
  app_r=$gen/${app_pkg//.//}/R.java
  perl -pi -e 's/^(\s+)public static final class (\w+) \{/$1public static class $2 {/' "$app_r"
  types=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' "$app_r")
  for p in $libs; do
    mkdir -p "$gen/${p//.//}"
    { echo "package $p;"; echo "public final class R {"
      for t in $types; do echo "    public static final class $t extends $app_pkg.R.$t {}"; done
      echo "}"; } > "$gen/${p//.//}/R.java"
  done
fi

cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
EOF
