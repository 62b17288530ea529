package com.tiartop.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the AIDL interface of the outside weather app (its service action
 * "com.tiartop.weather.AidlWeatherService"). No weather service exists here, so binding finds
 * nothing; the app calls only Stub.asInterface, and no weather method.
 */
public interface WeatherAidl extends IInterface {

	abstract class Stub extends Binder implements WeatherAidl {

		private static final String DESCRIPTOR = "com.tiartop.weather.WeatherAidl";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local interface of obj, or a proxy for a remote one; null for null. */
		public static WeatherAidl asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof WeatherAidl) {
				return (WeatherAidl) local;
			}
			return new WeatherAidl() {
				@Override
				public IBinder asBinder() {
					return obj;
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
