package bin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Static helpers for sound playback, resource loading, random numbers,
 * timers and vibration.
 */
public final class MediaHelper {

    /**
     * Ten timer slots; -1 marks a free slot, and any other value is the last time marked.
     */
    private static long[]   horaSistema   = { -1, -1, -1, -1, -1, -1,
                                              -1, -1, -1, -1       };
    private static Random   generadorRnd  = new Random();
    private static boolean  activarSonido = true;
    private static boolean  activa_vibrador = true;
    private static Player   gestorSonido  = null;

    /**
     * A cache of up to 32 preloaded clips; clips[i] names the bytes held in datosClips[i].
     */
    private static String[] clips         = new String[32];

    private static byte[][] datosClips    = new byte[32][];

    /**
     * Solicitar slot de timer.
     * @return indice del slot o -1 si no hay libres
     */
    public static int allocTimer() {
        // Returns the first free slot; callers must check for -1 before using it as an index.
        for (int i = 0; i < horaSistema.length; i++) {
            if (horaSistema[i] == -1) {
                horaSistema[i] = 0;

                return i;
            }
        }

        return -1;
    }

    /**
     * Liberar slot de timer.
     */
    public static void freeTimer(final int timer) {
        // Any slot index outside 0..9 throws; freeing a slot twice does no harm.
        horaSistema[timer] = -1;
    }

    /**
     * Funcion para abrir un recurso
     * @param nombre
     *            ruta al recurso
     * @return DataInputStream
     */
    public static DataInputStream openResource(final String nombre) {
        return new DataInputStream(AppControl.instance.getClass()
                .getResourceAsStream("/" + nombre));
    }

    /**
     * Crea y arranca el reproductor para el flujo dado.
     * @param nombre
     *            nombre del archivo, su extension decide el formato
     * @param fuente
     *            datos del sonido
     * @param repetir
     *            repetir reproduccion
     */
    private static void startPlayer(final String nombre,
                                    final InputStream fuente,
                                    final boolean repetir) {
        try {
            // A name ending in ".ws" is played as WAV; anything else is handed to the player as
            // MIDI.
            gestorSonido = Manager.createPlayer(fuente,
                    (nombre.toLowerCase().endsWith(".ws")) ? "audio/x-wav"
                            : "audio/midi");

            if (repetir) {
                // A loop count of -1 repeats the sound until it is stopped.
                gestorSonido.setLoopCount(-1);
            }

            gestorSonido.realize();
            gestorSonido.prefetch();
            gestorSonido.start();
        }
        catch (final Exception exception) {
        }
    }

    /**
     * Reproduccion de archivo de sonido, este puede ser en formato wave
     * o MIDI.
     * @param nombreSonido
     *            nombre archivo
     * @param repetir
     *            repetir reproduccion
     */
    public static void playSound(final String nombreSonido,
                                 final boolean repetir) {
        if (!activarSonido) {
            return;
        }

        // Only one player exists at a time, so the current sound is stopped before a new one
        // starts.
        stopSound();

        // Buscar audio cacheado
        int idx = -1;

        for (int i = 0; i < clips.length; i++) {
            if (nombreSonido.equals(clips[i])) {
                idx = i;

                break;
            }
        }

        if (idx >= 0) {
            // A cached clip is replayed from a fresh stream over its bytes; an uncached one is
            // read from the resource each time.
            startPlayer(nombreSonido, new ByteArrayInputStream(datosClips[idx]),
                repetir);
        }
        else {
            startPlayer(nombreSonido, openResource(nombreSonido), repetir);
        }
    }

    /**
     * Precarga un clip de audio en memoria en el primer slot libre.
     */
    public static void preloadClip(final String nombreSonido) {
        if (!activarSonido) {
            return;
        }

        int slot = -1;

        // Preloading the same name twice uses two slots, and lookup in playSound finds the first
        // one.
        for (int i = 0; i < clips.length; i++) {
            if (clips[i] == null) {
                slot = i;

                break;
            }
        }

        if (slot < 0) {
            return;
        }

        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final DataInputStream input = openResource(nombreSonido);
            int data;

            while ((data = input.read()) != -1) {
                buffer.write(data);
            }

            input.close();

            // Empty resources are not cached, so their slot remains free.
            if (buffer.size() > 0) {
                datosClips[slot] = buffer.toByteArray();
                clips[slot] = nombreSonido;
            }
        }
        catch (final Exception e) {
            // Ante cualquier fallo el sonido simplemente queda sin cachear.
        }
    }

    /**
     * Funcion para obtener un valor aleatorio entre minimo y maximo,
     * ambos incluidos.
     */
    public static int randomInt(final int minimo,
                             final int maximo) {
        // Both bounds are included; e.g. min 0, max 2 takes the value modulo 3 in the range -2..2,
        // abs makes it 0..2, then min is added.
        return (Math.abs(nextRandom() % (maximo - minimo + 1))) + minimo;
    }

    /**
     * Obtiene el siguiente valor aleatorio
     */
    private static int nextRandom() {
        return generadorRnd.nextInt();
    }

    /**
     * Generar pausa.
     */
    private static void sleep(final long milis) {
        try {
            Thread.sleep(milis);
        }
        catch (final Exception exception) {
        }
    }

    /**
     * Detener todo sonido activo.
     */
    public static void stopSound() {
        try {
            if (gestorSonido != null) {
                gestorSonido.stop();
                gestorSonido.deallocate();
                gestorSonido.close();
                gestorSonido = null;
            }
        }
        catch (final Exception exception) {
        }
    }

    /**
     * Obtener tiempo medido.
     */
    public static long elapsedSince(final int timer) {
        // Meaningful only after markTime; a slot that was only allocated holds 0, so the result is
        // the full current time.
        return System.currentTimeMillis() - horaSistema[timer];
    }

    /**
     * Marcar un nuevo tiempo.
     */
    public static void markTime(final int timer) {
        horaSistema[timer] = System.currentTimeMillis();
    }

    /**
     * Esperar por lo restante hasta valor de tiempo especificado.
     */
    public static void waitRemaining(final int timer, final long delay) {
        // Sleeps just the rest of the delay, so work done since the mark counts toward it; an
        // overrun causes no sleep.
        long pause = delay - elapsedSince(timer);

        if (pause > 0) {
            sleep(pause);
        }
    }

    /**
     * Funcion para vibrar el vibrador del dispositivo durante un tiempo
     * especifico.
     */
    public static void vibrate(final int tiempo) {
        if (activa_vibrador) {
            try {
                Display.getDisplay(AppControl.instance).vibrate(tiempo);
            }
            catch (final Exception exception) {
            }
        }
    }
}
