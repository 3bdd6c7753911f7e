import org.junit.Test;

// A display wider than tall shows the landscape warning; back in portrait the splash goes on to the menu.
public class LandscapeTest {
	@Test
	public void warningInLandscapeThenTheMenuInPortrait() throws Exception {
		Emulator.start("--resizableDevice", "320", "240");
		Emulator.waitFor("Landscape mode not supported.|");
		((MainMenuScreen) GameCanvas.host).sizeChanged(240, 320);
		Emulator.waitForNo("Landscape");
		Emulator.waitFor("[start game]");
	}
}
