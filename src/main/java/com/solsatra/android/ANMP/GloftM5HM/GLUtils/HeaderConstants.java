package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

// Optional headers added to every request when set
public interface HeaderConstants {

        public static String callingLineId = null;

        public static String msisdnHeader = null;

		public static String uplinkHeader = null;
		
		/**
		 * HttpFetcher never reads this field, unlike the three above.
		 */
		public static final String sessionHeader = null;

}
