package android.support.transition;

public final class R {

	public static final class id {
		public static final int action_container = 2131296303;
		public static final int action_divider = 2131296305;
		public static final int action_image = 2131296306;
		public static final int action_text = 2131296319;
		public static final int actions = 2131296327;
		public static final int async = 2131296345;
		public static final int blocking = 2131296353;
		public static final int chronometer = 2131296393;
		public static final int forever = 2131296460;
		public static final int ghost_view = 2131296463;
		public static final int icon = 2131296480;
		public static final int icon_group = 2131296481;
		public static final int info = 2131296536;
		public static final int italic = 2131296543;
		public static final int line1 = 2131296552;
		public static final int line3 = 2131296553;
		public static final int normal = 2131296620;
		public static final int notification_background = 2131296621;
		public static final int notification_main_column = 2131296622;
		public static final int notification_main_column_container = 2131296623;
		public static final int parent_matrix = 2131296629;
		public static final int right_icon = 2131296664;
		public static final int right_side = 2131296665;
		public static final int save_image_matrix = 2131296670;
		public static final int save_non_transition_alpha = 2131296671;
		public static final int save_scale_type = 2131296672;
		public static final int tag_transition_group = 2131296724;
		public static final int text = 2131296728;
		public static final int text2 = 2131296730;
		public static final int time = 2131296742;
		public static final int title = 2131296744;
		public static final int transition_current_scene = 2131296754;
		public static final int transition_layout_save = 2131296755;
		public static final int transition_position = 2131296756;
		public static final int transition_scene_layoutid_cache = 2131296757;
		public static final int transition_transform = 2131296758;
	}
}
