// Stand-in for the vendor pay SDK's image loader (obfuscated names): the disk-cache file name
// generator (md5 of the url).
package com.b.a.a.a.b;

public class c {
}
