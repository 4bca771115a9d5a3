/*
 * Draws one shopping-list entry as a row, with a checkbox, name and quantity on the left and the
 * estimated price on the right. The checked state comes from the caller's done flag, not from the
 * item, and ticking the box only asks the view model to toggle the entry by name, so the row
 * changes once the caller passes a new flag.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.melvafen.smartfoodlist.data.model.ShoppingItem
import com.melvafen.smartfoodlist.viewmodel.SmartFoodViewModel

@Composable
internal fun ShoppingItemRow(item: ShoppingItem, done: Boolean, vm: SmartFoodViewModel) {
    // SpaceBetween pushes the inner group to the start and the price to the far end of the
    // full-width row.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.padding(12.dp).fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The toggle is keyed by item.name, so entries that share a name change together.
            Checkbox(checked = done, onCheckedChange = { vm.toggleChecked(item.name) })
            Spacer(Modifier.width(4.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Only the first character is upper-cased, e.g. "milk" shows as "Milk"; a
                // line-through marks done entries.
                Text(item.name.replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.bodyLarge, textDecoration = if (done) TextDecoration.LineThrough else null)
                Text("${item.qty} ${item.unit}", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.outline)
            }
        }
        // Format uses the default locale with two decimals, so 3.5 shows as "3.50€", or as "3,50€"
        // under a comma-decimal locale.
        Text("${"%.2f".format(item.estimatedCostEur)}€", style = MaterialTheme.typography.labelLarge)
    }
}
