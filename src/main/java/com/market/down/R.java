package com.market.down;

public final class R {
	private R() {}

    public static final class drawable {
		public static final int ic_launcher=2131231110;

		private drawable() {}
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=2131165261;
		public static final int activity_vertical_margin=2131165262;

		private dimen() {}
	}
	public static final class id {
		public static final int button=2131296472;
		public static final int button_cancel=2131296478;
		public static final int edit=2131296553;
		public static final int name=2131297081;
		public static final int pb_downloadbar=2131297113;
		public static final int textView=2131297455;
		public static final int tv_down_mess=2131297664;
		public static final int tv_down_speed=2131297666;

		private id() {}
	}
	public static final class layout {
		public static final int activity_main=2131492930;

		private layout() {}
	}
	public static final class string {
		public static final int app_name=2131755057;
		public static final int hello_world=2131755221;

		private string() {}
	}
	public static final class style {
		public static final int AppBaseTheme=2131820555;
		public static final int AppTheme=2131820556;

		private style() {}
	}
}
