#!/usr/bin/env bash
# Run by the pom after it copies the AARs into target/aar: puts their classes in target/classes,
# then Debian's aapt makes R (target/r) and the compiled resources (target/app.ap_) that
# Robolectric reads, from the app's res over the AARs' res.
set -e
t=target
mkdir -p $t/classes $t/r $t/test-classes/com/android/tools
res=() pkgs=
for f in $t/aar/*.jar; do unzip -qo $f -d $t/classes; done
for f in $t/aar/*.aar; do
  d=${f%.aar}
  rm -rf $d && unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  # aapt v1 reads none of these aapt2 forms: <id name=""/>, format= on a redeclared android: attr,
  # and forward @id/ references in layouts.
  find $d/res -name '*.xml' | xargs -r sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g'
  find $d/res -path '*/layout*' -name '*.xml' | xargs -r sed -i 's/"@id\//"@+id\//g'
  res+=(-S $d/res)
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/app.ap_
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
