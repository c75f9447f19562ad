#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, exec-maven-plugin), from the project root.
# 1. Unpacks the AARs that maven-dependency-plugin listed: classes into target/classes
#    (test-only AARs into target/test-classes), res/ into target/aar/NAME/res.
# 2. Links the app's res with the libraries' res through Debian's aapt: R.java for the app and
#    each library package in target/generated-sources/r, and target/resources.ap_ for Robolectric.
# 3. Stages src/main/java and stubs/ into target/staged-src, less the files that match a pattern
#    in $1 (the pom's excluded.sources) unless a !pattern names them, for kotlinc and javac.
set -euo pipefail
set -f; patterns=(${1:-}); set +f
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r

unpack() { # list-file classes-dir unpack-dir
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        dir=$3/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 reads none of these newer idioms.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    done
}

stamp="$(cat $T/aars.txt $T/test-aars.txt 2>/dev/null | md5sum)"
if [ "$stamp" != "$(cat $T/aar/.stamp 2>/dev/null)" ]; then
    rm -rf $T/aar $T/aar-test $T/classes $T/test-classes
    mkdir -p $T/aar $T/aar-test $T/classes $T/test-classes
    unpack $T/aars.txt $T/classes $T/aar
    unpack $T/test-aars.txt $T/test-classes $T/aar-test
    echo "$stamp" > $T/aar/.stamp
fi

res_args=(); packages=()
for dir in $T/aar/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_

rm -rf $T/staged-src; mkdir -p $T/staged-src
stage() { # root
    (cd "$1" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | while read -r f; do
        skip=
        for p in "${patterns[@]}"; do
            if [[ "$p" == !* ]]; then [[ "$f" == ${p#!} ]] && { skip=; break; }
            elif [[ "$f" == $p ]]; then skip=1; fi
        done
        [ -n "$skip" ] && continue
        mkdir -p "$T/staged-src/$(dirname "$f")"
        ln -s "$PWD/$1/$f" "$T/staged-src/$f"
    done
}
stage src/main/java
[ -d stubs ] && stage stubs
exit 0
