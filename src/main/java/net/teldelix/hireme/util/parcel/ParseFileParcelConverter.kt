/*
 * Registers CachedParcelConverter for ParseFile, so parcels carry a cache key instead of the file.
 */
package net.teldelix.hireme.util.parcel

import com.parse.ParseFile

import org.parceler.Parcel
import org.parceler.ParcelClass

@ParcelClass(annotation = Parcel(converter = ParseFileParcelConverter::class), value = ParseFile::class)
class ParseFileParcelConverter: CachedParcelConverter<ParseFile>()
