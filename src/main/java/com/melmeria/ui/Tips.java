/*
 * Shows usage tips in LovelyStandardDialog boxes that share the same colours and an "Entendido!"
 * button. Each show method displays one tip at once and passes its listener to that button, so a
 * caller can attach the next step to the user's acknowledgement. showAllTips uses this to walk
 * through all seven tips in a fixed order, opening each one only after the previous one is
 * accepted.
 */
package com.melmeria.ui;

import android.app.Activity;
import android.view.View;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.melmeria.R;

public class Tips {

    /**
     * Nests the listeners so that only one tip is on screen at a time. The order is renaming, menu
     * and tags, multi-select download, song recognition, dead-link check, provider name in
     * results, then enabling providers. The last tip gets null, which ends the chain. The rest of
     * the chain runs only from a button press, so leaving a dialog any other way stops the later
     * tips.
     */
    public static void showAllTips(final Activity activity) {
        showNameTips(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showId3Tips(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMultipleDownloadTip(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showMagicRecognitionTip(activity, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showLinksCheckTips(activity, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showNameInResultsTips(activity, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        showEnableProvidersTips(activity, null);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Last tip in the showAllTips chain, which passes null here. It points the user to the
     * providers section of the settings.
     */
    public static void showEnableProvidersTips(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.download_light)
                .setMessage("Puedes activar o desactivar los proveedores de descarga que no te parezcan interesantes o te parezcan lentos. Para ello ve a los ajustes y a la sección de proveedores.")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * Sixth in the chain. Here the listener opens the tip about enabling providers.
     */
    public static void showNameInResultsTips(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_font_download_white_36dp)
                .setMessage("Puedes ver el nombre del proveedor de descarga en los resultados. De esta manera puedes identificar los proveedores que más te gusten y desactivar los que no te resulten eficientes.")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * Fifth in the chain. It says the dead-link checker can be turned on in settings and slows
     * down results, because links are checked before results are shown.
     */
    public static void showLinksCheckTips(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_cloud_off_white_36dp)
                .setMessage("Desde los ajustes puedes activar el comprobador de enlaces muertos. Esto lo que hace es que antes de mostrarte los resultados de la búsqueda se comprueba que el enlace no esté caído. Esto puede demorar sensiblemente la velocidad con la que se muestran los resultados. Para activarlo ve a Ajustes y luego a proveedores.")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * First tip of the chain, about renaming files with artist and song to improve matching. Its
     * listener opens the menu and tags tip.
     */
    public static void showNameTips(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_help_white_36dp)
                .setMessage("Renombra los archivos de tus canciones para mejorar la coincidencia. Elimina caracteres extraños y utiliza el nombre del artista y la canción para una mejor organización")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * Fourth in the chain. It describes optional song recognition through the phone's speaker,
     * which renames songs and looks for covers.
     */
    public static void showMagicRecognitionTip(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_auto_fix_white_36dp)
                .setMessage("Activa el reconocimiento mágico de canciones desde los ajustes. Esto lo que hará es, mientras esuches tus canciones por las bocinas del teléfono, se reconocerán automáticamente, se pondrá su nombre bien y se intentará buscar su carátula para que tu música quede bien organizada.")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * Second in the chain. It points to the three-dot menu and to tag editing, and its listener
     * opens the multi-select tip.
     */
    public static void showId3Tips(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_more_vert_white_36dp)
                .setMessage("Busca el menú de los tres puntos para acceder a opciones extra.\nAprovecha para editar los tags de las canciones para mejorar todavía más la organización de tu música")
                .setPositiveButton("Entendido!", listener)
                .show();
    }

    /**
     * Third in the chain. It explains selecting several songs with a long press followed by normal
     * taps.
     */
    public static void showMultipleDownloadTip(final Activity activity, View.OnClickListener listener) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.checkmark_light)
                .setMessage("Mantén presionado una de las canciones durante 1 segundo para seleccionar múltiples canciones a descargar. Una vez seleccionada una canción puedes hacer click normal para seleccionar más")
                .setPositiveButton("Entendido!", listener)
                .show();
    }
}
