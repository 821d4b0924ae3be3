package bin;

import javax.microedition.lcdui.Graphics;

/**
 * Caja de texto de un personaje
 *
 */
public final class DialogPanel implements Scene {

    //Tamaño de la caja
    private short heightMin = 12, heightMax = 110, height = heightMin;
    //Paso de la animación de la caja
    private byte step;
    //Sprites de inicio y fin
    public static SpriteSheet sprite;
    //Ubicación del diálogo
    private short dialogId, wrapMax1 = (short) (GameCanvas.width - 20 - 20 - 40 - 10);
    /**
     * The first text block is wrapped narrower than the box because the portrait takes the left
     * side. Text after the fifth line break is re-wrapped to this full width.
     */
    private short wrapMax2 = (short) (GameCanvas.width - 40);
    /**
     * This is the index of the text within the current page. It is reset to 0 on every open.
     */
    private short dialogIndex = 0;
    //Estado actual
    private byte state = 3;
    //Scene al retornar
    Scene sceneReturn;
    //Datos del nivel
    private LevelData levelData;
    /**
     * This code is handed to game.pendingAction when the box closes with a return scene set.
     */
    int retVal;
    private Game game;

    /**
     * *
     * Crea una caja de texto con un último método de retorno
     *
     * @param path
     */
    public DialogPanel(String path, Game gameRef) {
        game = gameRef;
        try {
            // Load errors are swallowed, so sprite keeps its previous static value if loading
            // fails. paint depends on it being set.
            sprite = new SpriteSheet(path, 7);
        } catch (Exception ex) {
            //Ignora errores de carga
        }
    }

    /**
     * *
     * Desplaza la página
     */
    private void advancePage() {
        //Agarra los items correspondientes a la página
        if (levelData.rewards != null) {
            // The rewards for the current page are added to the carousel before the page advances,
            // then cleared, so a page shown again gives nothing more. The rewards array, each
            // dialog entry and each page entry may be null.
            if (levelData.rewards[dialogId] != null) {
                if (levelData.rewards[dialogId][levelData.page] != null) {
                    for (int i = 0; i < levelData.rewards[dialogId][levelData.page].length; i++) {
                        game.carousel.addItem(levelData.rewards[dialogId][levelData.page][i]);
                    }
                    levelData.rewards[dialogId][levelData.page] = null;
                }
            }
        }
        // The page never moves past the last page, so reopening the same dialog shows the last
        // page again.
        if (levelData.page < levelData.dialogTexts[dialogId].length - 1) {
            levelData.page++;
        }
        // State 1 shrinks the box. updateState hands control back once the box reaches heightMin.
        if (state != 1) {
            //Oculta el cuadro
            state = 1;
        }
    }

    /**
     * *
     * Escribe el dialogo con el dialogId dado
     *
     * @param levelData_ Datos del nivel
     * @param dialogId_ Id del dialogo
     * @param sceneReturn_ Escenario al retorno
     * @param retVal_ Código de retorno
     */
    public final void open(LevelData levelData_, short dialogId_, Scene sceneReturn_, int retVal_) {
        //Si el dialogo acaba de empezar
        if (dialogId != dialogId_) {
            //Inicia la página
            levelData_.page = 0;
        }
        // The page is reset only when a different dialogId is opened, so reopening the same dialog
        // resumes its page.
        dialogId = dialogId_;
        sceneReturn = sceneReturn_;
        retVal = retVal_;
        levelData = levelData_;

        reset();
    }

    /**
     * *
     * Resetea el tamaño y el contador del diálogo
     */
    public final void reset() {
        // States: 0 expands, 1 shrinks, 2 shows text and takes input, 3 is closed. The step starts
        // at 22 and shrinks by 2 each frame to give an easing motion. For example, starting at 12
        // the height goes 34, 54, 72, 88, 102, 114, and it is then shown. The final height can
        // overshoot heightMax.
        step = 22;
        dialogIndex = 0;
        if (state != 0) {
            //Muestra el cuadro
            state = 0;
        }
        BitmapFont.selectFont("res/fuente");

    }

    /**
     * *
     * Recibe la entrada del usuario
     *
     * @param code
     * @param key Tecla
     */
    public final void handleKey(int key, final int code) {
        // Input is handled only while the text is fully shown.
        if (state == 2) {
            switch (key) {
                default:
                    // Any other key first steps through the page's texts. On the last text it
                    // falls through to advancePage. Keys 42 and 22 skip straight to the next page.
                    if (dialogIndex < levelData.dialogTexts[dialogId][levelData.page].length - 1) {
                        //Avanza al siguiente texto de la página
                        dialogIndex++;
                        return;
                    }
                    //Al terminar los textos continúa con la siguiente página

                case 42:
                case 22:
                    advancePage();
                    break;
            }
        }
    }

    public final void keyReleased() {
    }

    /**
     * *
     * Pinta el cuadro de texto
     *
     * @param graphics
     */
    public final void paint(Graphics graphics) {
        //Caja rectangular
        graphics.setColor(0, 0, 0);
        graphics.fillRect(10, GameCanvas.centerY - height / 2, GameCanvas.width - 20, height);

        //Marcos
        for (int i = 0; i < height / sprite.getHeight2(1); i++) {
            // Side edges are drawn once per frame-height unit along the current height, so they
            // follow the animated box.
            sprite.drawFrame(graphics, 1, 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY - height / 2 + (i * (sprite.getHeight2(1))), 0, 0);
            sprite.drawFrame(graphics, 1, GameCanvas.width - 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY - height / 2 + (i * (sprite.getHeight2(1))), 0, 2);
        }

        for (int i = 0; i < (GameCanvas.width - 20) / sprite.getHeight2(1); i++) {
            sprite.drawFrame(graphics, 1,
                    10 + sprite.getHeight2(1) / 2 + (i * (sprite.getHeight2(1))),
                    GameCanvas.centerY + height / 2 - sprite.getWidth2(1) / 2, 0, 6);
            sprite.drawFrame(graphics, 1,
                    10 + sprite.getHeight2(1) / 2 + (i * (sprite.getHeight2(1))),
                    (GameCanvas.centerY - height / 2) - sprite.getWidth2(1) / 2, 0, 5);
        }

        //Esquinas exteriores
        sprite.drawFrame(graphics, 0, 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY - height / 2 - sprite.getBaseHeight() / 2, 0, 0);
        sprite.drawFrame(graphics, 0, GameCanvas.width - 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY - height / 2 - sprite.getBaseHeight() / 2, 0, 2);
        sprite.drawFrame(graphics, 2, 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY + height / 2 - sprite.getBaseHeight() / 2, 0, 0);
        sprite.drawFrame(graphics, 2, GameCanvas.width - 10 - sprite.getBaseWidth() / 2, GameCanvas.centerY + height / 2 - sprite.getBaseHeight() / 2, 0, 2);

        switch (state) {
            case 2:
                //Caja de texto
                String textoWrapped1 = null, textoWrapped2 = null;
                //Dibuja el dialogo (dialogId, page)
                textoWrapped1 = BitmapFont.wrapText(BitmapFont.getString(levelData.dialogTexts[dialogId][levelData.page][dialogIndex]), wrapMax1);
                int splitPoint = 0;
                //Busca el quinto salto de linea
                int start = 0;
                int count;
                // Searches for the fifth '^' line-break marker from wrapText. The first five lines
                // stay beside the portrait, and the rest go into a second full-width block 50
                // pixels lower. The search starts at index 1, so a marker at index 0 is not
                // counted.
                for (count = 0; count < 5 && start != -1; count++) {
                    splitPoint = textoWrapped1.indexOf('^', start + 1);
                    start = splitPoint;
                }
                //Si hay salto de línea
                if (start != -1) {
                    //Divide en 2 cadenas
                    textoWrapped2 = textoWrapped1.substring(start + 1);
                    // The remaining text is joined back into one line so it can be wrapped again
                    // at the wider width.
                    textoWrapped2 = textoWrapped2.replace('^', ' ');
                    textoWrapped1 = textoWrapped1.substring(0, start);
                }
                 
                BitmapFont.drawText(graphics, 65, 3 + GameCanvas.centerY - height / 2, 4, textoWrapped1);
                //Segunda caja de texto
                if (textoWrapped2 != null) {
                    textoWrapped2 = BitmapFont.wrapText(textoWrapped2, wrapMax2);
                    BitmapFont.drawText(graphics, 15, 2 + GameCanvas.centerY - height / 2 + 50, 4, textoWrapped2);
                }

                //Retrato
                sprite.drawFrame(graphics, levelData.portraitIds[dialogId][levelData.page][dialogIndex], 15, 6 + GameCanvas.centerY - height / 2, 0, 0);
                // Keeps step at its starting value, so the next shrink starts at full speed.
                step = 22;

                //Caja de texto
                Camera.softkeySprite.drawFrame(graphics,0,GameCanvas.width - Camera.softkeySprite.getWidth2(0),GameCanvas.height - Camera.softkeySprite.getHeight2(0),0,0);
                BitmapFont.drawMessage(graphics, GameCanvas.width - Camera.softkeySprite.getWidth2(0) / 2, GameCanvas.height - Camera.softkeySprite.getHeight2(0) / 2, 3, 4);
                break;
        }
    }

    /**
     * *
     * Actualiza el tamaño de la caja
     */
    public final void update() {
        switch (state) {
            case 0://Expande
                if (height < heightMax) {
                    height += step;
                    if (step > 2) {
                        step -= 2;
                    }
                }
                break;
            case 1://Comprime
                if (height > heightMin) {
                    height -= step;
                    if (step > 2) {
                        step -= 2;
                    }
                }
                break;
        }
        updateState();
    }

    /**
     * *
     * Actualiza el estado del diálogo
     */
    private void updateState() {
        // Checked after each size change. A full box starts showing text, and a fully shrunk box
        // closes.
        if (state == 0) {
            if (height >= heightMax) {
                //Mantiene el cuadro mientras haya un dialogId
                state = 2;
            }
        }
        if (state == 1) {
            if (height <= heightMin) {
                state = 3;
                // With a return scene, control and retVal go back to the caller. Otherwise action
                // code 1 is used.
                if (sceneReturn != null) {
                    //Regresa el escenario anterior y el código de retorno
                    game.nextScene = sceneReturn;
                    game.pendingAction = retVal;
                } else {
                    game.pendingAction = 1;
                }
            }
        }
    }
}
