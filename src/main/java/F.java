/** Fixed-point helpers: a fixed-point value is an int shifted left by 16 bits. */
public class F {
	public static int fI(int n) {return n << 16;}
	public static int tI(int f) {return f >> 16;}
}
