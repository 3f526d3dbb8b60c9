/*
 * Tests the expense lists of a journey and of a spot, adding, editing and deleting expenses, and
 * editing categories from the preferences. setUp stores one journey, Rome, with two spots and
 * three expenses, and makes Rome the current journey. The tab host activities can therefore be
 * built from just an intent with a tab extra. The row helpers turn the shown list into text such
 * as "[Colosseum $36.00] Ticket $16.00", and the tests compare that text whole. Edits go through
 * ExpenseActivity, whose result is handed back with AppTestSupport.returnResult before the list is
 * expected to change.
 */
package com.example.myjourney.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.ExpenseActivity;
import com.example.myjourney.ExpenseCategoryActivity;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.UserPreferenceActivity;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.helpers.OrderType;
import com.example.myjourney.journey.JourneyTabHostActivity;
import com.example.myjourney.models.Expense;
import com.example.myjourney.routes.RouteTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Expenses of journeys and spots, and their categories.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {
	private DbHelper db;
	private long rome, colosseum, pantheon;

	/**
	 * Colosseum gets Ticket 16 (Others, 05-02) and Lunch 20 (Food, 05-03); Pantheon gets Coffee 4
	 * (Food, 05-02). These get ids 1, 2 and 3, which is why new expenses are read back as id 4.
	 */
	@Before
	public void setUp() {
		db = MyJourneyApp.getDbHelper();
		db.addExpenseCategory("Food");
		db.addExpenseCategory("Others");
		rome = db.addJourney("Rome", "", "", "", 0, 0, 9, "");
		colosseum = db.addItemForJourney(rome, "Colosseum", "", "", "", "", 0, 0, 9, "", "");
		pantheon = db.addItemForJourney(rome, "Pantheon", "", "", "", "", 0, 0, 9, "", "");
		db.addExpense(rome, colosseum, "Ticket", "Others", "", 16, "2024-05-02", "10:00", "");
		db.addExpense(rome, colosseum, "Lunch", "Food", "", 20, "2024-05-03", "12:00", "");
		db.addExpense(rome, pantheon, "Coffee", "Food", "", 4, "2024-05-02", "15:00", "");
		MyJourneyApp.loadJourney(rome);
	}

	/**
	 * Opens the journey host on its expenses tab and waits until the list's adapter holds the
	 * given number of rows.
	 */
	private JourneyTabHostActivity openJourneyExpenses(int rows) throws Exception {
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class,
				new Intent().putExtra("tab", JourneyTabHostActivity.JOURNEY_EXPENSES_PAGE)).setup().get();
		AppTestSupport.waitFor(() -> count(journey) == rows);
		return journey;
	}

	private static int count(Activity host) {
		// The adapter is set only after loading, so a missing adapter counts as zero rows.
		return list(host).getAdapter() == null ? 0 : list(host).getAdapter().getCount();
	}

	private static ListView list(Activity host) {
		return host.findViewById(android.R.attr.theme).findViewById(android.R.id.list);
	}

	/**
	 * "description amount" of a row, with "[group subtotal]" before it where a group starts.
	 */
	private static String row(ListView list, int position) {
		View row = list.getChildAt(position);
		String text = label(row, R.id.lblExpenseDescription) + " " + label(row, R.id.lblExpenseAmount);
		// The header block is visible only on the first row of a group, so only that row gets the
		// bracketed title and subtotal.
		if (row.findViewById(R.id.layoutExpenseRowHeader).getVisibility() == View.VISIBLE)
			text = "[" + label(row, R.id.lblExpenseRowHeaderTitle) + " " + label(row, R.id.lblExpenseRowHeaderSubTotal) + "] " + text;
		return text;
	}

	private static String label(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Only child views are read, that is the rows currently laid out, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.append(row(list, i)).append('\n');
		return rows.toString();
	}

	@Test
	public void theJourneysExpensesShowInEachOrderWithSubtotals() throws Exception {
		JourneyTabHostActivity journey = openJourneyExpenses(3);
		ListView list = list(journey);
		// In the default place order each spot is a group: Colosseum 16 + 20 = 36 and Pantheon 4.
		// The fixed header above the list shows the first group's title.
		assertEquals("[Colosseum $36.00] Ticket $16.00\nLunch $20.00\n[Pantheon $4.00] Coffee $4.00\n", rows(list));
		assertEquals("Colosseum", label(journey.findViewById(R.id.fixedExpenseRowHeader), R.id.fixedExpenseRowHeaderTitle));

		Spinner order = journey.findViewById(R.id.spinnerExpenseOrder);
		order.setSelection(OrderType.byCategory.ordinal());
		// Reordering reloads in the background, so the wait keys on the new first header.
		AppTestSupport.waitFor(() -> row(list, 0).startsWith("[Food"));
		// By category: Food 4 + 20 = 24, then Others 16.
		assertEquals("[Food $24.00] Coffee $4.00\nLunch $20.00\n[Others $16.00] Ticket $16.00\n", rows(list));

		order.setSelection(OrderType.byDate.ordinal());
		AppTestSupport.waitFor(() -> row(list, 0).startsWith("[2024"));
		// By date: 05-02 holds Coffee 4 and Ticket 16, 20 in all; 05-03 holds Lunch 20.
		assertEquals("[2024-05-02 $20.00] Coffee $4.00\nTicket $16.00\n[2024-05-03 $20.00] Lunch $20.00\n", rows(list));
	}

	@Test
	public void aSpotsExpensesAreOnlyItsOwn() throws Exception {
		// With Pantheon as the current spot, the list holds only its one expense, Coffee.
		MyJourneyApp.loadRoute(pantheon);
		RouteTabHostActivity spot = Robolectric.buildActivity(RouteTabHostActivity.class,
				new Intent().putExtra("tab", RouteTabHostActivity.EXPENSES_PAGE)).setup().get();
		AppTestSupport.waitFor(() -> count(spot) == 1);

		assertEquals("Coffee $4.00", row(list(spot), 0));
		// A spot's list offers no order choice and no fixed group header, and its row shows no
		// group header either.
		assertEquals(View.GONE, spot.findViewById(R.id.spinnerExpenseOrder).getVisibility());
		assertEquals(View.GONE, spot.findViewById(R.id.fixedExpenseRowHeader).getVisibility());
	}

	@Test
	public void aNewExpenseIsStoredWithItsJourneySpotAndCategory() throws Exception {
		JourneyTabHostActivity journey = openJourneyExpenses(3);
		shadowOf(journey).clickMenuItem(R.id.action_new);
		ExpenseActivity expense = AppTestSupport.startedForResult(journey, ExpenseActivity.class);
		assertEquals("(New Expense)", expense.getTitle().toString());
		((EditText) expense.findViewById(R.id.edtDescription)).setText("Gelato");
		((EditText) expense.findViewById(R.id.edtAmount)).setText("3.5");
		((Spinner) expense.findViewById(R.id.edtCategory)).setSelection(0);
		((Spinner) expense.findViewById(R.id.edtLocation)).setSelection(2);

		// Category position 0 and location position 2 were picked above; the asserts below show
		// that they store Food and Pantheon.
		shadowOf(expense).clickMenuItem(R.id.action_save);
		// The finished editor's result goes to the journey host, and the list is then expected to
		// reach four rows.
		AppTestSupport.returnResult(journey, expense);

		AppTestSupport.waitFor(() -> count(journey) == 4);
		Expense stored = db.getExpense(4);
		assertEquals("Gelato", stored.description);
		assertEquals(3.5, stored.amount, 0);
		assertEquals(rome, stored.journeyId);
		assertEquals(pantheon, stored.routeId);
		assertEquals("Food", stored.category);
		// Gelato is the first row of the Pantheon group, whose subtotal is now 4 + 3.5 = 7.50.
		assertEquals("[Pantheon $7.50] Gelato $3.50", row(list(journey), 2));
	}

	@Test
	public void aSpotsNewExpenseIsPlacedAtTheSpot() throws Exception {
		MyJourneyApp.loadRoute(pantheon);
		RouteTabHostActivity spot = Robolectric.buildActivity(RouteTabHostActivity.class,
				new Intent().putExtra("tab", RouteTabHostActivity.EXPENSES_PAGE)).setup().get();
		shadowOf(spot).clickMenuItem(R.id.action_new);
		ExpenseActivity expense = AppTestSupport.startedForResult(spot, ExpenseActivity.class);

		// From a spot the location field is disabled, so saving with no input still places the
		// expense at Pantheon.
		assertFalse(expense.findViewById(R.id.edtLocation).isEnabled());
		shadowOf(expense).clickMenuItem(R.id.action_save);

		// The store is read directly, so no result is handed back here.
		assertEquals(pantheon, db.getExpense(4).routeId);
	}

	@Test
	public void theJourneysExpensesShowASpotsNewExpenseOnReturn() throws Exception {
		JourneyTabHostActivity journey = openJourneyExpenses(3);
		// Goes to the spots tab, opens the first spot, adds an empty expense there and backs out
		// to the journey, passing each result back.
		journey.getTabHost().setCurrentTab(JourneyTabHostActivity.SPOTS_PAGE);
		ListView spots = journey.findViewById(R.id.spotsFragment).findViewById(android.R.id.list);
		AppTestSupport.waitFor(() -> spots.getChildCount() == 2);
		spots.getChildAt(0).performClick();
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);
		spot.getTabHost().setCurrentTab(RouteTabHostActivity.EXPENSES_PAGE);
		shadowOf(spot).clickMenuItem(R.id.action_new);
		ExpenseActivity expense = AppTestSupport.startedForResult(spot, ExpenseActivity.class);
		shadowOf(expense).clickMenuItem(R.id.action_save);
		AppTestSupport.returnResult(spot, expense);
		spot.onBackPressed();
		spot.onBackPressed();
		AppTestSupport.returnResult(journey, spot);

		// Back on the expenses tab, the spot's new expense must show as a fourth row.
		journey.getTabHost().setCurrentTab(JourneyTabHostActivity.JOURNEY_EXPENSES_PAGE);

		AppTestSupport.waitFor(() -> count(journey) == 4);
	}

	@Test
	public void aClickedExpenseIsEditedAndStored() throws Exception {
		JourneyTabHostActivity journey = openJourneyExpenses(3);
		list(journey).getChildAt(1).performClick();
		ExpenseActivity expense = AppTestSupport.startedForResult(journey, ExpenseActivity.class);
		// The editor's title is the expense's description, and the amount shows as the double
		// 20.0.
		assertEquals("Lunch", expense.getTitle().toString());
		EditText amount = expense.findViewById(R.id.edtAmount);
		assertEquals("20.0", amount.getText().toString());
		amount.setText("22");

		shadowOf(expense).clickMenuItem(R.id.action_save);
		AppTestSupport.returnResult(journey, expense);

		AppTestSupport.waitFor(() -> row(list(journey), 1).equals("Lunch $22.00"));
		assertEquals(22, db.getExpense(2).amount, 0);
		// Editing changes the row in place: there are still three expenses, and Lunch at id 2 is
		// now 22.
		assertEquals(3, db.getExpenses(rome, -1, OrderType.byPlace).getCount());
	}

	@Test
	public void anExpenseIsDeletedFromItsContextMenu() throws Exception {
		JourneyTabHostActivity journey = openJourneyExpenses(3);

		// The context menu's header is the expense's description.
		assertEquals("Ticket", AppTestSupport.pickFromContextMenu(list(journey).getChildAt(0), R.id.action_delete));
		assertEquals("The expense \"Ticket\" will be deleted.", AppTestSupport.answerAlert(true));

		// Without Ticket the Colosseum group holds only Lunch, so its subtotal drops to 20.
		AppTestSupport.waitFor(() -> count(journey) == 2);
		assertEquals("[Colosseum $20.00] Lunch $20.00", row(list(journey), 0));
		// Reading a deleted id gives back an expense with an empty description.
		assertEquals("", db.getExpense(1).description);
	}

	@Test
	public void anExpenseWithoutDescriptionHasANotSpecifiedMenuHeader() throws Exception {
		// Adds an expense with spot -1 and no description, date or time.
		db.addExpense(rome, -1, "", "Others", "", 300, "", "", "");
		JourneyTabHostActivity journey = openJourneyExpenses(4);
		// It sorts first, in a group with an empty title, so the header title and the description
		// are both blank beside the amounts.
		assertEquals("[ $300.00]  $300.00", row(list(journey), 0));

		// An empty description shows as "not specified" in the menu header, and picking edit still
		// opens the editor on that expense.
		assertEquals("not specified", AppTestSupport.pickFromContextMenu(list(journey).getChildAt(0), R.id.action_edit));
		AppTestSupport.startedForResult(journey, ExpenseActivity.class);
		assertEquals(300, MyJourneyApp.currExpense.amount, 0);
	}

	@Test
	public void categoriesAreAddedRenamedAndDeletedFromThePreferences() throws Exception {
		UserPreferenceActivity preferences = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
		// Row 3 opens the category editor, which lists the two categories from setUp.
		AppTestSupport.clickPreference(preferences, 3);
		ExpenseCategoryActivity categories = AppTestSupport.startedForResult(preferences, ExpenseCategoryActivity.class);
		ListView list = categories.findViewById(R.id.expenseCategoryList);
		AppTestSupport.waitFor(() -> list.getChildCount() == 2);

		shadowOf(categories).clickMenuItem(R.id.action_new);
		acceptCategoryDialog("Tickets");
		AppTestSupport.waitFor(() -> list.getChildCount() == 3);
		// Row 0 is renamed to Meals and row 1 is deleted, leaving Meals and Tickets.
		AppTestSupport.pickFromContextMenu(list.getChildAt(0), R.id.action_edit);
		acceptCategoryDialog("Meals");
		AppTestSupport.pickFromContextMenu(list.getChildAt(1), R.id.action_delete);
		AppTestSupport.answerAlert(true);
		AppTestSupport.waitFor(() -> list.getChildCount() == 2);

		assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
		// Once the categories' RESULT_OK is passed back, the preferences also end with RESULT_OK.
		AppTestSupport.returnResult(preferences, categories);
		preferences.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(preferences).getResultCode());
		// The editor for a new expense now offers only the two remaining categories, in this
		// order.
		MyJourneyApp.loadExpense(0);
		ExpenseActivity expense = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
		Spinner spinner = expense.findViewById(R.id.edtCategory);
		assertEquals(2, spinner.getCount());
		assertEquals("Meals", spinner.getItemAtPosition(0));
		assertEquals("Tickets", spinner.getItemAtPosition(1));
	}

	/**
	 * Types the name into the latest dialog's field and presses its OK button.
	 */
	private static void acceptCategoryDialog(String category) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtExpenseCategory)).setText(category);
		dialog.findViewById(R.id.btnExpenseCategoryOk).performClick();
	}
}
