/*
 * Maps integer network ids to named constants and groups them into feature lists. Most checks read
 * the current id from Parameters.getNetwork and then test list membership or equality. isBoogi and
 * noBottomBar use the Context they are given. firebaseApps tests the id passed in. The others use
 * ISApp.getAppContext().
 */
package com.is.android.domain.network;

import android.content.Context;

import com.is.android.ISApp;
import com.is.android.Parameters;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * List of networks available for the end user.
 */
public class NetworkIds {

	/**
	 * Has source retention and no listed values, so the compiler does not restrict which ints are
	 * passed where it is used.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Def {
	}

	/**
	 * isNetworkUndefined compares the current id with this value. The ids are neither contiguous
	 * nor declared in numeric order, so a new id must be checked against every existing value,
	 * since all lookups compare by number.
	 */
	public static final int UNDEFINIED = -1;
	public static final int AIX = 1;
	public static final int TISSEO = 2;
	public static final int CHAMBERY = 3;
	public static final int ANNEMASSE = 6;
	public static final int ATB = 5;
	public static final int ONDEA = 7;
	public static final int STIVO = 8;
	public static final int MOBILISY = 10;
	public static final int BOOGIPARIS = 9;
	public static final int CARSPASCAL = 11;
	public static final int SIBRA = 12;
	public static final int VALENCIENNES = 14;
	public static final int TANEO = 15;
	public static final int VIANAVIGO_LAB = 16;
	public static final int BOOGINICE = 17;
	public static final int VIANAVIGO = 18;
	public static final int BOOGIBORDEAUX = 19;
	public static final int BOOGISTRASBOURG = 37;
	public static final int TWOALPES = 21;
	public static final int VIAMOMELUN = 22;
	public static final int CANNES = 23;
	public static final int ILEVIA = 24;
	public static final int BOOGIPORTUGAL = 25;
	public static final int KICEO = 26;
	public static final int YVON = 27;
	public static final int SQY = 28;
	public static final int CARLACROIX = 29;
	public static final int RENNES = 33;
	public static final int AURILLAC = 31;
	public static final int DIVIA = 30;
	public static final int GRASSE = 35;
	public static final int ALTO = 36;
	public static final int DESTINEO = 34;
	public static final int GIRO = 43;
	public static final int HYDERABAD = 38;
	public static final int LORIENT = 39;
	public static final int IRIGO = 44;
	public static final int AHMEDABAD = 32;
	public static final int RTM = 41;
	public static final int GRANDEST = 45;
	public static final int MODALIS = 42;
	public static final int ENVIBUS = 47;
	public static final int ALGER = 48;
	/**
	 * Each list is a fixed-size Arrays.asList view. contains() autoboxes the int id and compares
	 * it with equals.
	 */
	public static final List<Integer> BOOGI = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIPARIS, BOOGIPORTUGAL, BOOGISTRASBOURG);
	/**
	 * Holds every BOOGI id plus the ids in RIDESHARINGS_WITH_TRANSPORT, so a new ride-sharing
	 * network may need adding to both.
	 */
	public static final List<Integer> RIDESHARINGS = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIPARIS, BOOGISTRASBOURG, ONDEA, BOOGIPORTUGAL, YVON, RENNES, MOBILISY, DIVIA, ILEVIA);
	public static final List<Integer> RIDESHARINGS_WITH_TRANSPORT = Arrays.asList(ONDEA, YVON, RENNES, MOBILISY, DIVIA, ILEVIA);
	public static final List<Integer> PRODS = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, ONDEA, ANNEMASSE, STIVO, TISSEO);
	/**
	 * Only firebaseApps reads this list, and it takes the id as an argument rather than the
	 * current network.
	 */
	public static final List<Integer> FIREBASEAPP = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, ILEVIA, ONDEA, ANNEMASSE, STIVO, TISSEO,
			AIX, SIBRA, VIANAVIGO_LAB, VIANAVIGO, KICEO, YVON, RENNES, MOBILISY, DIVIA, SQY, CARLACROIX, GRASSE, ALTO, RTM,
			BOOGISTRASBOURG, HYDERABAD, LORIENT, IRIGO, DESTINEO, ALGER, GRANDEST, ENVIBUS, MODALIS, TANEO, GIRO, CHAMBERY);
	/**
	 * isStif tests these same two ids directly instead of reading this list, so changing the list
	 * does not change isStif.
	 */
	public static final List<Integer> STIFLIST = Arrays.asList(VIANAVIGO_LAB, VIANAVIGO);
	public static final List<Integer> TRANSPORT = Arrays.asList(AIX, TISSEO, ANNEMASSE, MOBILISY, STIVO, CARSPASCAL, SIBRA, VALENCIENNES, VIANAVIGO_LAB, VIANAVIGO, TWOALPES, VIAMOMELUN,
			CANNES, KICEO, SQY, CARLACROIX, DESTINEO, GRASSE, ALTO, RTM, HYDERABAD, LORIENT, IRIGO, ALGER, GRANDEST, ENVIBUS);
	public static final List<Integer> MAPVIEWAPP = Arrays.asList(ALTO, CARSPASCAL, TWOALPES, VIAMOMELUN);
	public static final List<Integer> MAP_TRANSIT = Arrays.asList(ALGER, CANNES, RTM, GRANDEST, GRASSE, DESTINEO, ENVIBUS, MODALIS, SQY, TANEO, GIRO, CHAMBERY);
	public static final List<Integer> NO_BOTTOM_BAR = Arrays.asList(BOOGIBORDEAUX, BOOGINICE, BOOGIPARIS, BOOGIPORTUGAL, BOOGISTRASBOURG, DIVIA, ILEVIA, RENNES);
	public static final List<Integer> STIF_MODE_ICONS = Arrays.asList(BOOGIPARIS, CARLACROIX, SQY, STIVO, VIANAVIGO, VIANAVIGO_LAB);

	/**
	 * Unlike most checks here, this one uses the Context it is given rather than the application
	 * context.
	 */
	public static boolean isBoogi(final Context context) {
		return BOOGI.contains(Parameters.getNetwork(context));
	}

	public static boolean isBoogiParis() {
		return Parameters.getNetwork(ISApp.getAppContext()) == BOOGIPARIS;
	}

	public static boolean isRideSharing() {
		return RIDESHARINGS.contains(Parameters.getNetwork(ISApp.getAppContext()));
	}

	public static boolean hasLoginFeature() {
		return Parameters.hasLoginFeature(ISApp.getAppContext());
	}

	/**
	 * True only for VIANAVIGO and VIANAVIGO_LAB, through isStif.
	 */
	public static boolean isRemoteStopAreas() {
		return NetworkIds.isStif();
	}

	public static boolean firebaseApps(final @NetworkIds.Def int network) {
		return FIREBASEAPP.contains(network);
	}

	public static boolean isTransport() {
		final int network = Parameters.getNetwork(ISApp.getAppContext());
		return TRANSPORT.contains(network);
	}

	/**
	 * Reads the network id up to twice. NO_BOTTOM_BAR already lists every BOOGI id, so the result
	 * is the same as membership in NO_BOTTOM_BAR.
	 */
	public static boolean noBottomBar(final Context context) {
		return BOOGI.contains(Parameters.getNetwork(context)) || NO_BOTTOM_BAR.contains(Parameters.getNetwork(context));
	}

	public static boolean isStif() {
		final int network = Parameters.getNetwork(ISApp.getAppContext());
		return network == VIANAVIGO_LAB || network == VIANAVIGO;
	}

	public static boolean hasStifModeIcons() {
		final int network = Parameters.getNetwork(ISApp.getAppContext());
		return STIF_MODE_ICONS.contains(network);
	}

	public static boolean isVianavigoLab() {
		return Parameters.getNetwork(ISApp.getAppContext()) == VIANAVIGO_LAB;
	}

	public static boolean isYvon() {
		return Parameters.getNetwork(ISApp.getAppContext()) == YVON;
	}

	public static boolean isStivo() {
		return Parameters.getNetwork(ISApp.getAppContext()) == STIVO;
	}

	/**
	 * Performs the same test as isVianavigoLab.
	 */
	public static boolean isLab() {
		return Parameters.getNetwork(ISApp.getAppContext()) == VIANAVIGO_LAB;
	}

	public static boolean isNetworkUndefined() {
		return Parameters.getNetwork(ISApp.getAppContext()) == UNDEFINIED;
	}

	public static boolean isCannes() {
		return Parameters.getNetwork(ISApp.getAppContext()) == CANNES;
	}

	public static boolean isSQY() {
		return Parameters.getNetwork(ISApp.getAppContext()) == SQY;
	}

	public static boolean isSibra() {
		return Parameters.getNetwork(ISApp.getAppContext()) == SIBRA;
	}

	public static boolean isVianavigo() {
		return Parameters.getNetwork(ISApp.getAppContext()) == VIANAVIGO;
	}

	public static boolean isCarLaCroix() {
		return Parameters.getNetwork(ISApp.getAppContext()) == CARLACROIX;
	}

	/**
	 * Returns true for the RENNES id.
	 */
	public static boolean isStar() {
		return Parameters.getNetwork(ISApp.getAppContext()) == RENNES;
	}


	public static boolean isDivia() {
		return Parameters.getNetwork(ISApp.getAppContext()) == DIVIA;
	}

	public static boolean isMapApps() {
		return MAPVIEWAPP.contains(Parameters.getNetwork(ISApp.getAppContext()));
	}

	/**
	 * Returns true for the ANNEMASSE id.
	 */
	public static boolean isTac() {
		return Parameters.getNetwork(ISApp.getAppContext()) == ANNEMASSE;
	}

	public static boolean isDestineo() {
		return Parameters.getNetwork(ISApp.getAppContext()) == DESTINEO;
	}

	public static boolean isModalis() {
		return Parameters.getNetwork(ISApp.getAppContext()) == MODALIS;
	}


	public static boolean isGiro() {
		return Parameters.getNetwork(ISApp.getAppContext()) == GIRO;
	}


}
