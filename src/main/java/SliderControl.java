// A slider's value.
public class SliderControl {
	public int value;
}
