package preferences;

/**
 * Whether premium is active in this run; the premium dialog sets it for a stored purchase.
 */
public class PremiumState {

    public static boolean isPremium = false;
}
