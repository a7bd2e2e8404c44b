/*
 * Registers CachedParcelConverter for ParseApplication, so Parceler carries a cache key instead of
 * the object itself.
 */
package net.teldelix.hireme.util.parcel

import net.teldelix.hireme.data.ParseApplication

import org.parceler.Parcel
import org.parceler.ParcelClass

@ParcelClass(annotation = Parcel(converter = ParseApplicationParcelConverter::class), value = ParseApplication::class)
class ParseApplicationParcelConverter: CachedParcelConverter<ParseApplication>()
