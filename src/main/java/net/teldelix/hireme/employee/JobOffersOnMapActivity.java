/*
 * Shows job offers, passed in the launching intent as a parcelable array, as clustered markers on
 * a Google map. A second tap on a marker, or a tap on its info window, opens the offer's detail
 * screen. Once the map is ready, onMapReady builds the cluster manager with its renderer and click
 * handler. It then adds every offer, spreading markers that share a position, and fits the camera
 * to them. The renderer records drawn markers in markerItemMap for the click handler to read, and
 * camera changes set shouldCluster_zoom, which decides whether clusters are drawn.
 */
package net.teldelix.hireme.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.parse.ParseGeoPoint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.JobCategory;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;

public class JobOffersOnMapActivity extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Intent extra key. Its value must be an array of ParcelableJobOffer as built by
	 * getParcelableJobOffers, because addItemsWithRotation casts each element to that type.
	 */
	public static final String KEY_JOB_OFFERS = "jobOffers";
	private static final String TAG = "JobOffersOnMapActivity";
	private ClusterManager<JobOfferMarker> clusterManager;

	/**
	 * Maps marker IDs to the items they show. The renderer writes it and the click handler reads
	 * it, and both use this same instance.
	 */
	private Map<String, JobOfferMarker> markerItemMap = new HashMap<>();

	/**
	 * Updated on every camera change; while it is false, no group of items is drawn as a cluster.
	 */
	boolean shouldCluster_zoom = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_offers_on_map);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The map loads asynchronously, and onMapReady runs once it is available.
		@SuppressWarnings("deprecation") MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean ret;
		// The action bar's up arrow acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private void setupClusterManager(@NonNull GoogleMap map) {
		// Must be assigned before JobMarkerRenderer is built, because that constructor hands this
		// field to the base renderer.
		clusterManager = new ClusterManager<>(this, map);

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Clusters are drawn only below zoom 20.7, so at the closest zooms each offer gets
				// its own marker; zoom 21, for example, sets this to false. The position is then
				// forwarded so the cluster manager re-clusters for the new camera.
				shouldCluster_zoom = cameraPosition.zoom < 20.7;
				clusterManager.onCameraChange(cameraPosition);
			}
		});
		// Marker taps go to the cluster manager, which passes them on to the cluster and item
		// listeners registered below.
		map.setOnMarkerClickListener(clusterManager);

		clusterManager.setRenderer(new JobMarkerRenderer(map));

		// One handler serves every kind of click. It gets markerItemMap so that map-level info
		// window clicks can be traced back to offers.
		final MarkerClickHandler clickHandler = new MarkerClickHandler(this, map, markerItemMap );
		clusterManager.setOnClusterClickListener(clickHandler);
		clusterManager.setOnClusterInfoWindowClickListener(clickHandler);
		clusterManager.setOnClusterItemClickListener(clickHandler);
		clusterManager.setOnClusterItemInfoWindowClickListener(clickHandler);
		map.setOnInfoWindowClickListener(clickHandler);
	}

	@Override
	public void onMapReady(@NonNull final GoogleMap map) {
		final Bundle args = getIntent().getExtras();

		// Must run before any items are added, since addItemsWithRotation puts them into
		// clusterManager.
		setupClusterManager(map);

		// If the array is missing, everything below is skipped and the map shows no markers and
		// keeps its camera.
		Parcelable[] offers = args.getParcelableArray(KEY_JOB_OFFERS);

		if (offers != null) {
			if (offers.length > 0) {
				LatLngBounds.Builder builder = addItemsWithRotation(offers);

				// The bounds cover the spread-out marker positions. The camera move waits for the
				// map-loaded callback, with 100 px of padding from the map edges.
				LatLngBounds bounds = builder.build();

				int padding = 100; // offset from edges of the map in pixels
				final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						map.moveCamera(cu);
						// If fitting the bounds ends at zoom 21, as when all offers lie very close
						// together, a further load callback replaces this one and zooms out to 16.
						if (map.getCameraPosition().zoom == 21.0) {
							final CameraUpdate cu2 = CameraUpdateFactory.zoomTo(16);
							map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
								@Override
								public void onMapLoaded() {
									map.moveCamera(cu2);
								}
							});
						}
					}
				});
				try {
					Employee currentEmployee = Employee.Companion.getCurrentEmployee();
					// Draws the employee's radius as a circle. The value is multiplied by 1000
					// because CircleOptions takes meters, so a radius of 5 becomes 5000 m.
					if (currentEmployee.isDataAvailable()) {
						ParseGeoPoint parseLocation = currentEmployee.getLocation();
						LatLng pos = new LatLng(parseLocation.getLatitude(), parseLocation.getLongitude());
						map.addCircle(new CircleOptions().center(pos)
								.radius(currentEmployee.getRadius().intValue() * 1000)
								.strokeColor(ContextCompat.getColor(this, R.color.highlight1)));
					}
				} catch (NotLoggedInException | NullPointerException e) {
					// If no employee is logged in, or the location or radius is missing and
					// throws, the exception is logged and only the circle is skipped.
					ErrorHandler.logException(e);
				}
			} else {
				// With an empty array, the camera moves to a fixed default center at zoom 5.5 once
				// the map has loaded.
				map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(51.295675, 10.30945), (float) 5.5);
						map.moveCamera(cu);
					}
				});
			}
		}
	}

	// Markers sharing the same position are spread on a small circle around it.
	@NonNull
	private LatLngBounds.Builder addItemsWithRotation(@NonNull Parcelable[] offers) {
		// The first pass counts repeats per position. It stores 0 at the first sighting and adds
		// one for each repeat, so n offers at one point give n-1. The second pass leaves the first
		// offer in place and puts repeat k (counting from 0) at angle 360/(n-1)*k, offset 0.00004
		// degrees in latitude and 0.00006 in longitude. For example, three offers at one point
		// give a count of 2, so the second moves north (0°) and the third south (180°). The
		// divisor is never 0, because that branch runs only for a repeat.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		HashMap<MyLatLng, Integer> itemCount = new HashMap<>();
		for (Parcelable offer : offers) {
			JobOfferMarker marker = new JobOfferMarker((ParcelableJobOffer) offer);
			MyLatLng lat = new MyLatLng(marker.getPosition());
			// Positions are grouped through MyLatLng's equals and hashCode instead of exact LatLng
			// equality.
			if (itemCount.containsKey(lat)) {
				int count = itemCount.get(lat);
				itemCount.put(lat, count + 1);
			} else {
				itemCount.put(lat, 0);
			}
		}
		HashMap<MyLatLng, Integer> positions = new HashMap<>();
		for (Parcelable offer : offers) {
			// New markers are built here because the first pass only read positions; these are the
			// ones that get moved and added.
			JobOfferMarker marker = new JobOfferMarker((ParcelableJobOffer) offer);
			MyLatLng lat = new MyLatLng(marker.getPosition());
			LatLng newlatlng = marker.getPosition();
			if (positions.containsKey(lat)) {
				int absoluteCount = itemCount.get(lat);
				int count = positions.get(lat);
				positions.put(lat, count + 1);
				double rad = Math.toRadians((360.0 / absoluteCount) * count);
				newlatlng = new LatLng(newlatlng.latitude + 0.00004 * Math.cos(rad), newlatlng.longitude + 0.00006 * Math.sin(rad));
			} else {
				positions.put(lat, 0);
			}
			marker.setPosition(newlatlng);
			clusterManager.addItem(marker);
			builder.include(newlatlng);
		}
		return builder;
	}

	@Nullable
	public static Parcelable[] getParcelableJobOffers(@Nullable Collection<? extends JobOffer> offers) {
		// A null collection gives null. An empty one gives an empty array, which onMapReady shows
		// as the default view.
		if (null == offers) {
			return null;
		}
		Parcelable[] ret = new Parcelable[offers.size()];
		int i = 0;
		// The array keeps the collection's iteration order.
		for (JobOffer offer : offers) {
			ret[i++] = new ParcelableJobOffer(offer);
		}
		return ret;
	}

	/**
	 * Key for grouping nearly identical positions in addItemsWithRotation.
	 */
	private static class MyLatLng {
		private final LatLng latLng;

		public MyLatLng(@NonNull LatLng l) {
			this.latLng = l;
		}

		public int hashCode() {
			// Each coordinate is scaled by 10000 and truncated to an int, then the two are mixed
			// with the multipliers 997 and 901. For example, latitude 1.23456 contributes 12345 *
			// 997.
			int hash = (int) (latLng.latitude * 10000);
			hash *= 997;
			int hash2 = (int) (latLng.longitude * 10000);
			hash2 *= 901;
			return hash ^ hash2;
		}

		public boolean equals(@Nullable Object o) {
			//noinspection SimplifiableIfStatement
			if (o == null || !(o instanceof MyLatLng)) {
				return false;
			}
			// Two keys are equal when their Euclidean distance in degrees is below 0.000001. Null
			// and any other type are never equal.
			return distance((MyLatLng) o) < 0.000001;
		}

		private double distance(@NonNull MyLatLng pos2) {
			double ret = Math.pow(latLng.latitude - pos2.latLng.latitude, 2);
			ret += Math.pow(latLng.longitude - pos2.latLng.longitude, 2);
			return Math.sqrt(ret);
		}
	}

	/**
	 * Carries the fields the map needs from a JobOffer through the intent as a parcel.
	 */
	private static class ParcelableJobOffer implements Parcelable {
		public static final Creator<ParcelableJobOffer> CREATOR = new Creator<ParcelableJobOffer>() {
			@Override
			@NonNull
			public ParcelableJobOffer createFromParcel(@NonNull Parcel in) {
				return new ParcelableJobOffer(in);
			}

			@Override
			@NonNull
			public ParcelableJobOffer[] newArray(int size) {
				return new ParcelableJobOffer[size];
			}
		};
		private final double latitude;
		private final double longitude;
		@Nullable
		private final String title;
		@Nullable
		private final String companyName;
		@Nullable
		private final JobCategory category;
		@Nullable
		private final String offerId;

		public ParcelableJobOffer(@NonNull JobOffer offer) {
			// A missing location becomes 0,0 and a missing company becomes an empty name, so the
			// marker still has a position and a snippet. Title, category and ID may stay null.
			ParseGeoPoint geo = offer.getLocation();
			if (null != geo) {
				this.latitude = geo.getLatitude();
				this.longitude = geo.getLongitude();
			} else {
				this.latitude = 0;
				this.longitude = 0;
			}
			this.title = offer.getTitle();
			Company company = offer.getCompany();
			if (company != null) {
				this.companyName = company.getName();
			} else {
				this.companyName = "";
			}
			this.category = offer.getCategory();
			this.offerId = offer.getObjectId();
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them; changing one side without
		 * the other misreads every later field.
		 */
		protected ParcelableJobOffer(@NonNull Parcel in) {
			latitude = in.readDouble();
			longitude = in.readDouble();
			title = in.readString();
			companyName = in.readString();
			// The category is preceded by a flag int, 1 when present, and is followed by its
			// numeric ID, which fromInteger maps back.
			boolean hasCategory = 1 == in.readInt();
			if (hasCategory) {
				category = JobCategory.Companion.fromInteger(in.readInt());
			} else {
				category = null;
			}
			this.offerId = in.readString();
		}

		@Nullable
		protected String getOfferId() {
			return this.offerId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			dest.writeDouble(latitude);
			dest.writeDouble(longitude);
			dest.writeString(title);
			dest.writeString(companyName);
			// A null category is written as flag 0 with no ID, which matches what the reader
			// expects.
			if (category == null) {
				dest.writeInt(0);
			} else {
				dest.writeInt(1);
				dest.writeInt(category.getId());
			}
			dest.writeString(offerId);
		}
	}

	/**
	 * Declared as an inner class so it can reach the activity's clusterManager, shouldCluster_zoom
	 * and markerItemMap.
	 */
	private class JobMarkerRenderer extends DefaultClusterRenderer<JobOfferMarker> {

		public JobMarkerRenderer(@NonNull GoogleMap map) {
			super(getApplicationContext(), map, clusterManager);
		}

		@Override
		protected void onBeforeClusterItemRendered(JobOfferMarker offerMarker, MarkerOptions markerOptions) {
			// Offers without a category get the default map icon; otherwise the category supplies
			// its own icon. The info window shows the title, with the company name as snippet.
			int iconRes = R.drawable.p6_map;
			JobCategory jobCategory = offerMarker.offer.category;
			if (jobCategory != null) {
				iconRes = jobCategory.getMapIconResource();
			}
			markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes))
					.snippet(offerMarker.offer.companyName)
					.title(offerMarker.offer.title);
		}

		@Override
		protected boolean shouldRenderAsCluster(@NonNull Cluster cluster) {
			// A group of two or more becomes a cluster only while shouldCluster_zoom is true;
			// otherwise every item is drawn on its own.
			return shouldCluster_zoom && cluster.getSize() > 1;
		}

		@Override
		protected void onClusterItemRendered(@NonNull JobOfferMarker clusterItem, @NonNull Marker marker) {
			// Records which item each drawn marker shows, keyed by the marker's ID, so
			// onInfoWindowClick can find it.
			markerItemMap.put(marker.getId(), clusterItem);
		}
	}

	private static class MarkerClickHandler implements
			ClusterManager.OnClusterClickListener<JobOfferMarker>,
			ClusterManager.OnClusterInfoWindowClickListener<JobOfferMarker>,
			ClusterManager.OnClusterItemClickListener<JobOfferMarker>,
			ClusterManager.OnClusterItemInfoWindowClickListener<JobOfferMarker>,
			GoogleMap.OnInfoWindowClickListener {
		public static final String TAG = "MarkerClickHandler";
		private final Activity activity;
		private GoogleMap map;
		private Map<String, JobOfferMarker> markerMap;
		/**
		 * The item tapped last; a second tap in a row on the same item opens its details.
		 */
		private JobOfferMarker clickedMarker;

		protected MarkerClickHandler(@NonNull Activity activity, @NonNull GoogleMap map, @NonNull Map<String, JobOfferMarker> markerMap) {
			this.activity = activity;
			this.map = map;
			this.markerMap = markerMap;
		}

		@Override
		public boolean onClusterClick(@NonNull Cluster<JobOfferMarker> cluster) {
			MyLog.v(TAG, "clicked on cluster");
			// Zooms the camera to fit every item in the tapped cluster with 100 px of padding;
			// returning true consumes the click.
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (ClusterItem item : cluster.getItems()) {
				builder.include(item.getPosition());
			}
			LatLngBounds bounds = builder.build();
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			return true;
		}

		@Override
		public void onClusterInfoWindowClick(Cluster<JobOfferMarker> cluster) {
			MyLog.v(TAG, "clicked Cluster info window");
		}

		@Override
		public boolean onClusterItemClick(@NonNull JobOfferMarker item) {
			String offerId = item.offer.getOfferId();
			MyLog.v(TAG, offerId + " clicked");
			// The first tap only stores the item and returns false, so the default marker behavior
			// still runs. A second tap on the same item starts JobOfferDetailActivity. Tapping A,
			// then B, then B opens B; tapping A, B, A opens nothing.
			if (offerId != null && item == clickedMarker) {
				Intent intent = new Intent(activity, JobOfferDetailActivity.class);
				intent.putExtra("jobOfferID", offerId);
				activity.startActivity(intent);
			}
			clickedMarker = item;
			return false;
		}

		@Override
		public void onClusterItemInfoWindowClick(@NonNull JobOfferMarker item) {
			openJobOfferFromMarker(item);
		}

		private void openJobOfferFromMarker(@NonNull JobOfferMarker item) {
			String offerId = item.offer.getOfferId();
			MyLog.v(TAG, offerId + " info window clicked");
			// Items without an offer ID are only logged and never opened.
			if (offerId != null) {
				Intent intent = new Intent(activity, JobOfferDetailActivity.class);
				intent.putExtra("jobOfferID", offerId);
				activity.startActivity(intent);
			}
		}

		@Override
		public void onInfoWindowClick(@Nullable Marker marker) {
			if (marker != null) {
				// Markers the renderer did not record find no item and are ignored.
				JobOfferMarker jobOfferMarker = markerMap.get(marker.getId());
				if (jobOfferMarker != null) {
					openJobOfferFromMarker(jobOfferMarker);
				}
			}
		}
	}

	private class JobOfferMarker implements ClusterItem {
		public final ParcelableJobOffer offer;
		/**
		 * Mutable so addItemsWithRotation can move the marker off a shared position; it starts at
		 * the offer's coordinates.
		 */
		private LatLng position;

		public JobOfferMarker(@NonNull ParcelableJobOffer offer) {
			this.offer = offer;
			this.position = new LatLng(offer.latitude, offer.longitude);
		}

		public void setPosition(@NonNull LatLng pos) {
			this.position = pos;
		}

		@Override
		@NonNull
		public LatLng getPosition() {
			return this.position;
		}
	}
}
