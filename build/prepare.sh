#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks the AndroidX/Material AARs: classes into target/classes (test-only ones into target/test-classes),
#     res into target/aars/<name>/res (patched for Debian's aapt 1);
#  2. pins the ids of the hand-kept androidx R classes in a public.xml and runs aapt: R.java into
#     target/build-src, the resource table into target/resources.ap_;
#  3. copies src/main/java and stubs/*/java into target/build-src, less the globs in BUILD_EXCLUDED;
#  4. builds the native replacements in stubs/*/native into target/native;
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aars" "$t/native"

# 1. AARs
unpack() { # list-file dest
  local list=$1 dest=$2
  [ -s "$list" ] || return 0
  tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local dir=$t/aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar")
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
    fi
    if [ ! -f "$dir/.unpacked-$(basename "$dest")" ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && unzip -qo "$jar" && rm -f META-INF/MANIFEST.MF)
      done
      touch "$dir/.unpacked-$(basename "$dest")"
    fi
    echo "$dir"
  done
}
runtime_aars=$(unpack "$t/aars-runtime.txt" "$t/classes")
test_only=$(comm -13 <(tr ':' '\n' < "$t/aars-runtime.txt" | sort) <(tr ':' '\n' < "$t/aars-test.txt" | sort) | tr '\n' ':')
printf '%s' "$test_only" > "$t/aars-test-only.txt"
unpack "$t/aars-test-only.txt" "$t/test-classes" > /dev/null

# 2. aapt
pub=$t/public-res/values
mkdir -p "$pub"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '/ class [a-z]+ /{for(i=1;i<=NF;i++) if($i=="class") c=$(i+1)}
       /public static final int [A-Za-z_0-9]+ = [0-9]+;/{
         v=$7; sub(";","",v); v=v+0; n=$5
         if (v < 2130706432 || (c!="color" && c!="dimen" && c!="id" && c!="style")) next
         if (c=="style") gsub("_",".",n)
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", c, n, v }' \
    "$base"/src/main/java/androidx/cardview/R.java "$base"/src/main/java/androidx/recyclerview/R.java
  echo '</resources>'
} > "$pub/public.xml"
res_args=(-S "$t/public-res" -S "$base/src/main/res")
extra=""
for dir in $runtime_aars; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/classes.jar" ]; then
    for p in $(unzip -p "$dir/classes.jar" 2>/dev/null | grep -ao '[a-z][A-Za-z0-9_/]*/R\$' | sed 's#/R\$##' | sort -u); do
      case "$p" in android|androidx/cardview|androidx/recyclerview) continue;; esac
      extra="$extra:${p//\//.}"
    done
  fi
done
# R packages that the project's own code imports besides the app's
extra="$extra:com.briralia.handwrite:com.yalantis.ucrop:androidx.appcompat:com.seldebex.hnxacasdk"
extra=$(echo "${extra#:}" | tr ':' '\n' | sort -u | grep -v '^$' | tr '\n' ':'); extra=${extra%:}
rm -rf "$t/build-src"; mkdir -p "$t/build-src"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/build-src" -F "$t/resources.ap_" \
  --extra-packages "$extra"

# 3. sources
excluded=()
while read -r g; do g=$(echo "$g" | xargs); [ -n "$g" ] && excluded+=("$g"); done <<< "${BUILD_EXCLUDED:-}"
copy_tree() { # root
  local root=$1
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
    for g in "${excluded[@]}"; do [[ "$f" == $g ]] && continue 2; done
    mkdir -p "$t/build-src/$(dirname "$f")"; cp "$root/$f" "$t/build-src/$f"
  done
}
copy_tree "$base/src/main/java"
for s in "$base"/stubs/*/java; do [ -d "$s" ] && copy_tree "$s"; done

# 4. native replacements: stubs/<name>/native/*.c -> target/native/lib<name>.so
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for n in "$base"/stubs/*/native; do
  [ -d "$n" ] || continue
  lib=$(cat "$n/LIBNAME")
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$t/native/lib$lib.so" "$n"/*.c
done

# 5. Robolectric
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.briralia.handSignTreasure
PROPS
