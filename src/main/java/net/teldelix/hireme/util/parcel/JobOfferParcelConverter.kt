/*
 * Registers CachedParcelConverter for JobOffer, so a parcel carries only a cache key instead of
 * the offer.
 */
package net.teldelix.hireme.util.parcel

import net.teldelix.hireme.data.JobOffer

import org.parceler.Parcel
import org.parceler.ParcelClass

@ParcelClass(annotation = Parcel(converter = JobOfferParcelConverter::class), value = JobOffer::class)
class JobOfferParcelConverter: CachedParcelConverter<JobOffer>()
