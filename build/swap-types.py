#!/usr/bin/env python3
"""Build step: swaps two resource type ids in the resource apk and the libraries' R classes.

Debian's aapt insists that type 1 of a package is attr ("First type is not attr!"), while R.java
gives anim type 1 (0x7f01....). android-res.sh therefore lets aapt put anim at another type id,
then this script exchanges the two ids everywhere they occur: the type chunks and type names of
resources.arsc, every reference and attribute value, bag parents and keys, the resource maps and
values of the compiled XML files, and the hex ids in the generated R.java files.
Usage: swap-types.py APK GEN_DIR TYPE_A TYPE_B   (type ids as numbers, e.g. 1 2)
"""
import os
import re
import struct
import sys
import zipfile

apk, gen, type_a, type_b = sys.argv[1], sys.argv[2], int(sys.argv[3]), int(sys.argv[4])
PREFIX_A, PREFIX_B = 0x7F000000 | (type_a << 16), 0x7F000000 | (type_b << 16)
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)


def swap_id(value):
    if value & 0xFFFF0000 == PREFIX_A:
        return PREFIX_B | (value & 0xFFFF)
    if value & 0xFFFF0000 == PREFIX_B:
        return PREFIX_A | (value & 0xFFFF)
    return value


def swap_u32(buf, pos):
    struct.pack_into("<I", buf, pos, swap_id(struct.unpack_from("<I", buf, pos)[0]))


def swap_value(buf, pos):
    """A Res_value at pos: size(2) res0(1) dataType(1) data(4)."""
    if buf[pos + 3] in REFERENCE_TYPES:
        swap_u32(buf, pos + 4)


def chunks(buf, start, end):
    while start < end:
        ctype, header_size, size = struct.unpack_from("<HHI", buf, start)
        yield start, ctype, header_size, size
        start += size


def fix_table(buf):
    _, header_size, size = struct.unpack_from("<HHI", buf, 0)
    for pkg, ctype, pkg_header, pkg_size in chunks(buf, header_size, size):
        if ctype != 0x0200:
            continue
        type_strings = struct.unpack_from("<I", buf, pkg + 268)[0]
        # The type names: swap the offsets of names type_a and type_b in the string pool.
        offsets = pkg + type_strings + struct.unpack_from("<H", buf, pkg + type_strings + 2)[0]
        pa, pb = offsets + 4 * (type_a - 1), offsets + 4 * (type_b - 1)
        a, b = struct.unpack_from("<I", buf, pa)[0], struct.unpack_from("<I", buf, pb)[0]
        struct.pack_into("<I", buf, pa, b)
        struct.pack_into("<I", buf, pb, a)
        for pos, ctype, hsize, csize in chunks(buf, pkg + pkg_header, pkg + pkg_size):
            if ctype not in (0x0201, 0x0202):
                continue
            type_id = buf[pos + 8]
            buf[pos + 8] = type_b if type_id == type_a else type_a if type_id == type_b else type_id
            if ctype != 0x0201:
                continue
            count, entries_start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(count):
                offset = struct.unpack_from("<I", buf, pos + hsize + 4 * i)[0]
                if offset == 0xFFFFFFFF:
                    continue
                entry = pos + entries_start + offset
                esize, flags = struct.unpack_from("<HH", buf, entry)
                if flags & 0x0001:
                    swap_u32(buf, entry + 8)
                    for m in range(struct.unpack_from("<I", buf, entry + 12)[0]):
                        item = entry + esize + 12 * m
                        swap_u32(buf, item)
                        swap_value(buf, item + 4)
                else:
                    swap_value(buf, entry + esize)


def fix_xml(buf):
    _, header_size, size = struct.unpack_from("<HHI", buf, 0)
    for pos, ctype, hsize, csize in chunks(buf, header_size, size):
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + csize, 4):
                swap_u32(buf, p)
        elif ctype == 0x0102:
            ext = pos + hsize
            start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + attr_size * i + 12)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4)


with zipfile.ZipFile(apk) as zin:
    items = [(info, zin.read(info.filename)) for info in zin.infolist()]
with zipfile.ZipFile(apk, "w") as zout:
    for info, data in items:
        buf = bytearray(data)
        if info.filename == "resources.arsc":
            fix_table(buf)
        elif info.filename.endswith(".xml") and struct.unpack_from("<H", buf, 0)[0] == 0x0003:
            fix_xml(buf)
        zout.writestr(info, bytes(buf))

pattern = re.compile(r"0x7f(%02x|%02x)([0-9a-f]{4})" % (type_a, type_b))
for folder, _, files in os.walk(gen):
    for name in files:
        path = os.path.join(folder, name)
        text = open(path, encoding="utf-8").read()
        text = pattern.sub(lambda m: "0x%08x" % swap_id(int(m.group(0), 16)), text)
        open(path, "w", encoding="utf-8").write(text)
