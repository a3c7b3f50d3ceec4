package localserver;

import java.util.ArrayList;
import java.util.List;

/** Distances on the earth and the encoded polyline form of the directions service. */
final class MapsGeo {

	private static final double EARTH_RADIUS_KM = 6371.0;

	private MapsGeo() {
	}

	/** Great-circle distance in km between two {lat, lng} points. */
	static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Where point lies against the path: {distance in km from the path, km along the path to the
	 * nearest place on it}. Each segment is taken flat (short segments, local scale).
	 */
	static double[] alongPath(double[] point, List<double[]> path) {
		double best = Double.MAX_VALUE;
		double along = 0;
		double walked = 0;
		for (int i = 1; i < path.size(); i++) {
			double[] a = path.get(i - 1);
			double[] b = path.get(i);
			double kx = Math.cos(Math.toRadians((a[0] + b[0]) / 2)) * 111.32;
			double ky = 110.57;
			double bx = (b[1] - a[1]) * kx, by = (b[0] - a[0]) * ky;
			double px = (point[1] - a[1]) * kx, py = (point[0] - a[0]) * ky;
			double length2 = bx * bx + by * by;
			double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / length2));
			double dx = px - t * bx, dy = py - t * by;
			double distance = Math.sqrt(dx * dx + dy * dy);
			if (distance < best) {
				best = distance;
				along = walked + t * Math.sqrt(length2);
			}
			walked += Math.sqrt(length2);
		}
		if (path.size() == 1) {
			best = km(point, path.get(0));
		}
		return new double[] { best, along };
	}

	/** The encoded polyline of the points (1e-5 degrees, zig-zag deltas in 5-bit chunks). */
	static String encodePolyline(List<double[]> points) {
		StringBuilder encoded = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
			encode(lat - lastLat, encoded);
			encode(lng - lastLng, encoded);
			lastLat = lat;
			lastLng = lng;
		}
		return encoded.toString();
	}

	private static void encode(long value, StringBuilder encoded) {
		long rest = value < 0 ? ~(value << 1) : value << 1;
		while (rest >= 0x20) {
			encoded.append((char) ((0x20 | (rest & 0x1f)) + 63));
			rest >>= 5;
		}
		encoded.append((char) (rest + 63));
	}

	/** The points of an encoded polyline, as {lat, lng}. */
	static List<double[]> decodePolyline(String encoded) {
		List<double[]> points = new ArrayList<double[]>();
		int index = 0;
		long lat = 0, lng = 0;
		while (index < encoded.length()) {
			long[] next = new long[2];
			for (int k = 0; k < 2; k++) {
				long result = 0;
				int shift = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (long) (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				next[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
			}
			lat += next[0];
			lng += next[1];
			points.add(new double[] { lat / 1e5, lng / 1e5 });
		}
		return points;
	}
}
