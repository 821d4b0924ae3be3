package bin;

import javax.microedition.lcdui.Graphics;

/**
 *
 * Selector de items
 */
public final class ItemCarousel implements Scene {
    //Velocidad de scroll
    private int scrollSpeed = 5;
    //Ancho y alto de los elementos del scroll
    private int slotWidth = 40,
            slotHeight = 40;
    //Offset de scroll
    private int scrollOffset = 0;
    //Cantidad maxima de items
    private int maxItems = 6;
    //Cantidad de items
    private int itemCount = 0;
    //Numero de items visibles en el scroll
    private int visibleCount;
    //Items guardados
    public Item[] slots = new Item[maxItems + 1];
    /**
     * Sized visibleCount + 2 so that one partly shown slot can be drawn at each edge while the row
     * scrolls.
     */
    private Item[] visibleSlots;
    //Seleccionado
    private int selected = 0;
    /**
     * This is the slot under the selector box. It is moved by scrollLeft and scrollRight and is
     * separate from selected, which only changes on confirm or when items are added.
     */
    private int centerIndex;
    //Direccion del scroll
    private int scrollDirection;
    //Contenedor de items vacíos
    private Item emptyItem = new Item(null, null, "res/items.mbi", "fake", -1, 0, 6, 6, -1, -1, true);
    //Flag de cambio de seccion
    boolean overflowPending = false;
    //Item desbordado
    Item overflowItem;
    /**
     * The owning game. It receives pendingAction codes and provides itemPool.
     */
    private Game game;

    /**
     * Constructor base
     */
    public ItemCarousel(Game game_) {
        game = game_;
        //Habilita el item vacio
        emptyItem.active = true;
        // Every empty slot points to the same emptyItem object. Code elsewhere detects empty slots
        // by identity (== emptyItem), so each slot must reference that one object and not a copy.
        for (int i = 0; i < slots.length; i++) {
            //Fill the slots with empty items
            slots[i] = emptyItem;
        }
        //Obtiene el número de items visibles
        visibleCount = GameCanvas.width / slotWidth;
        // The count is forced to be odd so one slot sits exactly in the centre. For example, with
        // a width of 176: 176 / 40 = 4, which becomes 3, so visibleSlots gets 5 entries.
        visibleCount = (visibleCount % 2 == 0) ? visibleCount - 1 : visibleCount;
        visibleSlots = new Item[visibleCount + 2];
    }

    /**
     * *
     * Añade un item a los items desplegados
     */
    public final void addItem(Item item) {
        // An item matched by identity only has its count raised. A new item goes into the next
        // free slot, or replaces a slot with quantity 0. If neither is possible, it is held as
        // overflow until the player swaps or discards it.
        boolean added = false;
        //Habilita el item añadido
        item.active = true;
        //Si el elemento no es nulo
        if (item != null) {
            //Busca el item en la lista de slots
            for (int i = 0; i < slots.length; i++) {
                
                //Si lo tiene
                if (slots[i] == item) {
                    //Aumenta el contador
                    if (slots[i].count != -1) {
                        // A count of -1 is left unchanged when the same item is added again.
                        slots[i].count++;
                    }
                    added = true;
                }
            }
            if (!added) {
                //Busca un espacio vacio
                if (itemCount < maxItems) {
                    selected = itemCount;
                    // itemCount is the index of the first free slot. Slots before it are filled in
                    // order.
                    slots[itemCount++] = item;
                    added = true;
                } else {//No hay espacio vacío
                    // The loop is limited to maxItems, so the extra last slot is never reused
                    // here.
                    for (int i = 0; i < maxItems; i++) {
                        //Busca un slot con cantidad 0
                        if (added == false && slots[i].count == 0) {
                            //Y lo asigna
                            slots[i] = item;
                            selected = i;
                            added = true;
                        }
                    }
                }
                //Si no hay slots viejos para reemplazar se marca como pendiente
                if (added == false) {
                    // Only one overflow item is kept. A later overflow replaces it.
                    overflowPending = true;
                    overflowItem = item;
                }
            }
        }
    }

    /**
     * *
     * Libera el objeto del pool
     */
    protected final void release() {
        // After release, slots and visibleSlots are null, so paint, update and input must not be
        // called on this object again.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        slots = null;
        visibleSlots = null;
    }

    /**
     * *
     * Retorna el item seleccionado
     *
     * @return Item seleccionado
     */
    public final Item getSelected() {
        //Si el contador es 0
        if (slots[selected].count == 0) {
            //Reposiciona en el primer slot
            selected = 0;
        }
        // If the selected item's count is 0, selection falls back to slot 0.
        return slots[selected];
    }

    /**
     * *
     * Reposiciona el scroll en el item seleccionado y elimina los items con
     * contador 0
     */
    public final void reset() {
        //Establece el centro
        centerIndex = selected;
        //Remueve los items vacíos
        removeEmpty();
        //LLena los slots visibles
        fillVisible();
    }

    /**
     * *
     * Recibe la entrada
     *
     * @param key Tecla
     * @param code Código de la tecla
     */
    public final void handleKey(int key, int code) {
        // Codes 2 and 3 scroll, and code 8 confirms the centred slot. Any other code only reacts
        // to key 22, which closes the carousel and drops any pending overflow item.
        switch (code) {
            default:
                switch (key) {
                    //Selecciona un item
                    case 22:
                        //Si hay un item desbordado
                        if (overflowPending) {
                            overflowItem.active = false;
                            //Lo cancela
                            overflowPending = false;
                        }
                        game.pendingAction = 1;
                        break;
                }
                break;
            case 2://Izquierda
                // While a scroll in the same direction is still running, repeated presses are
                // ignored. update sets scrollDirection back to 0 when the row settles.
                if (scrollDirection != 1) {
                    //Desplaza izquierda
                    scrollDirection = 1;
                    scrollLeft();
                }
                break;
            case 3://Derecha
                if (scrollDirection != 2) {
                    //Desplaza derecha
                    scrollDirection = 2;
                    scrollRight();
                }
                break;
            case 8://Disparo
                //Si hay un item desbordado
                if (overflowPending) {
                    //Lo intercambia con el centro
                    Item temp = slots[centerIndex];
                    //Asigna el centro al overflow
                    slots[centerIndex] = overflowItem;
                    // The item taken out of the centre inherits the overflow item's anchor, so it
                    // is drawn where the overflow was.
                    temp.anchorX = overflowItem.anchorX;
                    temp.anchorY = overflowItem.anchorY;
                    //Asigna el temp al overflow
                    overflowItem = temp;
                    //Desactiva el item
                    overflowItem.active = false;
                    //Desactiva el overflow
                    overflowPending = false;
                }
                //Selecciona el item centrado
                selected = centerIndex;
                // Action code 1 is handed to the game for both confirm and close.
                game.pendingAction = 1;
                break;
        }
    }

    public final void keyReleased() {
    }

    /**
     * *
     * Desplaza el contador a la derecha
     */
    private void scrollRight() {
        //Mueve el centro
        centerIndex++;
        // Wrapping happens at slots.length - 1, so the last array slot is never centred.
        if (centerIndex >= slots.length - 1) {
            centerIndex = 0;
        }
    }

    /**
     * *
     * Dibuja el objeto y sus slots
     *
     * @param g Contexto gráfico
     */
    public final void paint(Graphics g) {
        //Pinta el fondo
        Camera.drawPanel(g, 0, 0, GameCanvas.width, GameCanvas.height, 3, 2, 4606019, 16711680, 0, false);
        //Rectangulo del selector
        g.setColor(255, 255, 255);
        // The selector box is one slot in size and centred on the screen. It matches where the
        // centre slot of the row is drawn.
        g.drawRect(GameCanvas.centerX - (slotWidth / 2) , GameCanvas.centerY - (slotHeight / 2), slotWidth , slotHeight);
        //Pinta el nombre
        BitmapFont.drawText(g, GameCanvas.centerX, GameCanvas.centerY - 50, 17, BitmapFont.getString(0));
        //Caja de texto
        Camera.softkeySprite.drawFrame(g,0,GameCanvas.width - Camera.softkeySprite.getWidth2(0),GameCanvas.height - Camera.softkeySprite.getHeight2(0),0,0);
       BitmapFont.drawMessage(g, GameCanvas.width - Camera.softkeySprite.getWidth2(0) / 2, GameCanvas.height - Camera.softkeySprite.getHeight2(0) / 2, 3, 1);
        //Dibuja el overflow si hay alguno pendiente
        if (overflowPending) {
            // A pending overflow item is drawn above the row at y = 40.
            overflowItem.draw(g, GameCanvas.centerX, 40);
        }
        int clipw = (visibleCount * slotWidth);
        //Dibuja los items
        for (int i = 0; i < visibleSlots.length; i++) {
            // The clip limits drawing to the visibleCount slots, so the two extra edge slots only
            // appear while they slide in.
            g.setClip((GameCanvas.width - clipw) / 2, GameCanvas.centerY - 30, clipw, 60);

            visibleSlots[i].draw(g, scrollOffset + i * slotWidth, GameCanvas.centerY);
        }
    }

    /**
     * *
     * Desplaza el carrusel a la izquierda
     */
    private void scrollLeft() {
        //Disminuye el centro
        centerIndex--;
        if (centerIndex < 0) {
            // This is the mirror of scrollRight: it wraps to slots.length - 2, the highest index
            // that can be centred.
            centerIndex = slots.length - 1 - 1;
        }
    }

    /**
     * *
     * Reemueve los ítems vacíos si estos se reemplazan
     */
    public final void removeEmpty() {
        // Slots with count 0 that are marked removable are closed up by shifting later slots one
        // place left. The loop reads up to index itemCount, which holds emptyItem when fewer than
        // maxItems items exist.
        for (int i = 0; i < itemCount + 1; i++) {
            //Si hay un slot vacío
            if (slots[i] != null && slots[i].count == 0) {
                //Si es removible
                if (slots[i].removable) {//Marca el slot a eliminar

                    //Recorre todos los slots a la izquierda
                    for (int j = i; j < itemCount - 1 + 1; j++) {
                        //Asigna el slot siguiente a la misma posición
                        slots[j] = slots[j + 1];
                    }
                    // One slot fewer is filled, and the slot that moved into i is checked next.
                    itemCount--;
                    i--;
                }
            }
        }
        //Si el seleccionado es un slot vacio, resetea la seleccion
        if (slots[selected] == emptyItem) {
            // If selection now points at an empty slot, it falls back to slot 0.
            selected = 0;
        }
    }

    /**
     * *
     * Establece los items al inicio del juego
     *
     * @param layout Una de las disposiciones disponibles
     */
    public final void setLayout(int layout) {
        //Pone la seleccion en 0
        selected = 0;
        //Reestablece y desactiva
        for (int i = 0; i < slots.length; i++) {
            slots[i] = emptyItem;
            // All slots share emptyItem, so this line sets the one shared object's count to -1.
            slots[i].count = -1;
        }
        //Activa los dos primeros items
        game.itemPool[0].active = true;
        game.itemPool[4].active = true;
        //Primeros items
        slots[0] = game.itemPool[0];
        slots[1] = game.itemPool[4];
        // Each layout keeps itemPool[0] and itemPool[4] in slots 0 and 1. It then sets the
        // starting count of slot 1 and any extra pool items, and itemCount must equal the number
        // of slots filled.
        switch (layout) {
            case 0://TIPO 0
                slots[1].count = 3;
                //Numero de items iniciales
                itemCount = 2;
                break;
            case 1://TIPO 1
                game.itemPool[1].active = true;
                slots[1].count = 0;
                slots[2] = game.itemPool[1];
                itemCount = 3;
                break;
            case 2://TIPO 2
                slots[1].count = 1;
                game.itemPool[1].active = true;
                game.itemPool[5].active = true;
                slots[2] = game.itemPool[1];
                slots[3] = game.itemPool[5];
                //Numero de items iniciales
                itemCount = 4;
                break;
            case 3://TIPO 3
                slots[1].count = 1;
                game.itemPool[1].active = true;
                game.itemPool[5].active = true;
                game.itemPool[7].active = true;
                slots[2] = game.itemPool[1];
                slots[3] = game.itemPool[5];
                slots[4] = game.itemPool[7];
                //Numero de items iniciales
                itemCount = 5;
                break;
            case 4:
                slots[1].count = 1;
                game.itemPool[1].active = true;
                slots[2] = game.itemPool[1];
                itemCount = 3;
                break;
            case 5:
                slots[1].count = 0;
                game.itemPool[1].active = true;
                game.itemPool[3].active = true;
                slots[2] = game.itemPool[1];
                slots[3] = game.itemPool[3];
                //Numero de items iniciales
                itemCount = 4;
                break;
        }
    }

    /**
     * *
     * Alinea el offset al default de selección en múltiplos de 5
     */
    private void alignOffset() {
        // Centres the row of visibleCount + 1 slots, then snaps the offset to the nearest multiple
        // of 5. Ties go to the right. Because scrollSpeed is 5, the offset can then land exactly
        // on multiples of slotWidth while scrolling. For example, with width 176 and 3 visible
        // slots: (176 - 160) / 2 = 8. Moving right takes 2 pixels to reach 10 and moving left
        // takes 3 pixels to reach 5, so the offset becomes 10.
        scrollOffset = ((GameCanvas.width - (visibleCount + 1) * slotWidth) / 2);
        //Busca la cantidad de pixeles para alinear a la derecha o izquierda
        int right = scrollOffset, left = scrollOffset, rightPixels = 0, leftPixels = 0;
        //Busca un multiplo de 5 a la derecha
        while (right % 5 != 0) {
            right++;
            rightPixels++;
        }
        //Busca un multiplo de 5 a la izquierda
        while (left % 5 != 0) {
            left--;
            leftPixels++;
        }
        //Alinea el offeset a la izquierda o derecha, dependiendo de cual lo
        // mueva menos
        if (rightPixels <= leftPixels) {
            scrollOffset += rightPixels;
        } else {
            scrollOffset -= leftPixels;
        }
    }

    /**
     * *
     * Actualiza el carrusel
     */
    public final void update() {
        // State 0 is idle, state 1 moves the row right by 5 per frame, and state 2 moves it left
        // by 5 per frame.
        switch (scrollDirection) {
            case 0://Detenido
                alignOffset();
                fillVisible();
                break;
            case 1://Desplaza izquierda
                scrollOffset += scrollSpeed;
                //Si el scrollOffset es multiplo exacto del slotWidth
                if (scrollOffset % slotWidth == 0) {
                    //Si no tiene cantidad 0, termina el scroll normal
                    if (slots[centerIndex].count != 0 && (!overflowPending || centerIndex != 0)) {
                        // A scroll stops only on a full slot step. It keeps going past slots with
                        // quantity 0, and past slot 0 while an overflow is pending, so neither can
                        // be left centred.
                        scrollDirection = 0;
                    } else {//Si la tiene, hace scroll hasta salir
                        alignOffset();
                        fillVisible();
                        scrollLeft();
                    }
                }
                break;
            case 2://Desplaza derecha
                scrollOffset -= scrollSpeed;
                //Si el scrollOffset es multiplo exacto del slotWidth
                if ((scrollOffset % slotWidth == 0)) {
                    //Si no tiene cantidad 0, termina el scroll normal
                    if (slots[centerIndex].count != 0 && (!overflowPending || centerIndex != 0)) {
                        scrollDirection = 0;
                    } else {//Si la tiene, hace scroll hasta salir
                        alignOffset();
                        fillVisible();
                        scrollRight();
                    }
                }
                break;
        }
    }

    /**
     * *
     * Llena los slots visibles con los items correspondientes
     */
    private void fillVisible() {
        int count = 0, lastItem = 0, lastSlot = 0, slotIndex = 0;
        // Fills visibleCount + 2 entries centred on centerIndex. For example, with 3 visible slots
        // it covers centerIndex - 2 through centerIndex + 2. Negative indices wrap to the end of
        // the slot range.
        for (int i = centerIndex - (visibleCount + 2) / 2; i < centerIndex + (visibleCount + 2) - (visibleCount + 2) / 2; i++) {
            //Calcula el index del slot
            int slotActual = i;
            //Si el offeset es mayor al maximo slots
            if (i >= slots.length - 1) {
                slotActual = i - slots.length - 1;
            }
            //Para offsets negativos
            if (i < 0) {
                slotActual = (slots.length - 1) + i;
            }
            if (slotActual > 0) {
                visibleSlots[slotIndex++] = slots[slotActual];
            } else {
                if (lastItem != 0 && (lastSlot == slotIndex - 1 || lastSlot == slotIndex + 1 || lastSlot == slotIndex)) {
                    visibleSlots[slotIndex++] = slots[lastItem];
                } else {
                    visibleSlots[slotIndex++] = slots[0];
                    lastItem = 0;
                }
                lastItem++;
                lastSlot = slotIndex;
            }
        }
    }
}
