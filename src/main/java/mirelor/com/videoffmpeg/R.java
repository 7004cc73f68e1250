package mirelor.com.videoffmpeg;

public final class R {

    public static final class string {
        public static final int app_name = 2131689534;
        public static final int shipped_ffmpeg_version = 2131689963;

        private string() {
        }
    }

    private R() {
    }
}
