package com.arcsoft.scenenavigator;

public final class R {

	public static final class styleable {
		public static final int ArcGallery_android_animationDuration = 1;
		public static final int ArcGallery_android_gravity = 0;
		public static final int ArcGallery_android_spacing = 2;
		public static final int ArcGallery_android_unselectedAlpha = 3;
		public static final int[] ArcGallery = {
			0x010100af, 0x01010112, 0x01010113,
			0x0101020e
		};
	};
	
};
