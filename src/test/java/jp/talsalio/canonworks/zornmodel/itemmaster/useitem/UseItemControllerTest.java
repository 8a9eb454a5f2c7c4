/*
 * Tests UseItemController.doDropItem, which removes an item from the saved inventory, shifts every
 * slot and attachment index above it down by one, and empties a slot that pointed at it.
 */
package jp.talsalio.canonworks.zornmodel.itemmaster.useitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

public class UseItemControllerTest {

    /**
     * Slots and attachments above the dropped index move down one; a slot holding it empties.
     * The used-item slot stands for all four: re-equipping the others refreshes the HUD gauge (GL).
     */
    @Test
    public void droppingAnItemReindexesSlotsAndAttachments() {
        SaveData sd = GameSession.getInstance().progress.saveData = new SaveData();
        for (int i = 0; i < 5; i++) {
            HasItem h = new HasItem();
            h.setItemID(400 + i);
            sd.getLstHasItem().add(h);
        }
        // Five items with IDs 400..404: the defence slot points at index 1, the item slot at index
        // 4, and item 4 has item 3 attached.
        sd.setiItemDefence(1);
        sd.setiItemItem(4);
        sd.getLstHasItem().get(4).getsAttachItems().add(3);

        // Dropping index 2 leaves slot 1 alone and moves the item slot to 3 and the attachment to
        // 2. Dropping 3, now the equipped item, then sets the item slot to -1.
        new UseItemController().doDropItem(2, false);
        assertEquals(4, sd.getLstHasItem().size);
        assertEquals(1, sd.getiItemDefence());
        assertEquals(3, sd.getiItemItem());
        assertEquals(404, sd.getLstHasItem().get(3).getItemID());
        assertTrue(sd.getLstHasItem().get(3).getsAttachItems().contains(2));

        new UseItemController().doDropItem(3, false);
        assertEquals(-1, sd.getiItemItem());
    }
}
