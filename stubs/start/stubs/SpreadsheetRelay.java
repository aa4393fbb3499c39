/*
 * Holds spreadsheets loaded from a JSON object of spreadsheet id to worksheet id to worksheet,
 * each stored as rows of entered cell text. Each HTTP request is answered under this object's
 * lock: its path and raw query are recorded in requests, the path picks token refresh, worksheet
 * listing, range reading or batch update, and the reply is JSON with status 200, with any
 * RuntimeException message put in an "error" property instead. Every range read rebuilds the whole
 * spreadsheet in a new POI workbook to compute its formula cells, and shows those results in place
 * of the stored formula text. Updates change the stored rows directly.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the spreadsheet relay server that the plugins call (a server that can't be had).
 * A small HTTP server on 127.0.0.1 over spreadsheets read from a JSON data file:
 * {"spreadsheetId": {"worksheetId": {"title": "Sheet1", "rows": [["A1", "B1"], ...]}}}.
 * Cells are the text a user enters; a cell starting with "=" is a formula, computed by Apache
 * POI's evaluator when it is read. Reads return what is stored, updates change it.
 */
public class SpreadsheetRelay extends LocalServer {

    /** spreadsheet id -> worksheet id -> worksheet */
    public final Map<String, Map<String, Worksheet>> spreadsheets = new LinkedHashMap<>();
    /** every query the plugins sent, path first, for the tests to read */
    public final List<String> requests = new ArrayList<>();
    /** when set, the sheet endpoints answer "Unauthorized" until the next token refresh */
    public boolean tokenExpired;
    private int tokenCount;
    /** requests being answered now (the test may hold the relay's lock to keep them waiting) */
    volatile int answering;

    public static class Worksheet {
        public String title;
        public List<List<String>> rows = new ArrayList<>();

        public String cell(int row, int column) {
            return row < rows.size() && column < rows.get(row).size() ? rows.get(row).get(column) : "";
        }

        /** @param a1 a cell reference such as "B5" */
        public String cell(String a1) {
            CellReference ref = new CellReference(a1);
            return cell(ref.getRow(), ref.getCol());
        }

        void set(int row, int column, String value) {
            while (rows.size() <= row) {
                rows.add(new ArrayList<String>());
            }
            List<String> cells = rows.get(row);
            while (cells.size() <= column) {
                cells.add("");
            }
            cells.set(column, value);
        }

        int lastFilledRow() {
            for (int r = rows.size() - 1; r >= 0; r--) {
                for (String value : rows.get(r)) {
                    if (!value.isEmpty()) {
                        return r;
                    }
                }
            }
            return -1;
        }
    }

    public SpreadsheetRelay(Reader data) {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> doc : root.entrySet()) {
            Map<String, Worksheet> sheets = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> sheet : doc.getValue().getAsJsonObject().entrySet()) {
                sheets.put(sheet.getKey(), gson.fromJson(sheet.getValue(), Worksheet.class));
            }
            spreadsheets.put(doc.getKey(), sheets);
        }
    }

    public Worksheet worksheet(String spreadsheetId, String worksheetId) {
        return spreadsheets.get(spreadsheetId).get(worksheetId);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        synchronized (this) {
            answering++;
            requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
            try {
                answer = answer(path, query);
            } catch (RuntimeException e) {
                answer = new JsonObject();
                answer.addProperty("error", String.valueOf(e.getMessage()));
            }
            answering--;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, List<String>> query) {
        JsonObject answer = new JsonObject();
        if (path.equals("/gdrive-token-refresh")) {
            tokenExpired = false;
            answer.addProperty("access_token", "stub-token-" + (++tokenCount));
            return answer;
        }
        if (tokenExpired) {
            throw new IllegalArgumentException("Unauthorized");
        }
        Map<String, Worksheet> doc = spreadsheets.get(first(query, "spreadsheetId"));
        if (doc == null) {
            throw new IllegalArgumentException("Spreadsheet not found");
        }
        switch (path) {
            case "/gdrive-spreadsheets-worksheets-list":
                JsonObject worksheets = new JsonObject();
                for (Map.Entry<String, Worksheet> sheet : doc.entrySet()) {
                    JsonObject properties = new JsonObject();
                    properties.addProperty("title", sheet.getValue().title);
                    properties.addProperty("rowsCount", sheet.getValue().rows.size());
                    int columns = 0;
                    for (List<String> row : sheet.getValue().rows) {
                        columns = Math.max(columns, row.size());
                    }
                    properties.addProperty("columnCount", String.valueOf(columns));
                    worksheets.add(sheet.getKey(), properties);
                }
                answer.add("worksheets", worksheets);
                return answer;
            case "/gdrive-spreadsheets-reader":
                JsonArray result = new JsonArray();
                boolean columns = "COLUMNS".equals(first(query, "majorDimension"));
                for (String range : query.getOrDefault("ranges[]", new ArrayList<String>())) {
                    result.add(read(doc, range, columns));
                }
                answer.add("result", result);
                return answer;
            case "/gdrive-spreadsheets-update":
                for (JsonElement request : JsonParser.parseString(first(query, "requests")).getAsJsonArray()) {
                    update(doc, request.getAsJsonObject());
                }
                return answer;
            default:
                throw new IllegalArgumentException("Unknown endpoint " + path);
        }
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Worksheet byTitle(Map<String, Worksheet> doc, String title) {
        for (Worksheet sheet : doc.values()) {
            if (sheet.title.equals(title)) {
                return sheet;
            }
        }
        throw new IllegalArgumentException("Unable to parse range: " + title);
    }

    private static Worksheet byId(Map<String, Worksheet> doc, JsonElement id) {
        Worksheet sheet = doc.get(id == null ? "0" : id.getAsString());
        if (sheet == null) {
            throw new IllegalArgumentException("No grid with id: " + id);
        }
        return sheet;
    }

    /** A range such as Sheet1!A2:C10 as values in rows or columns, trailing blanks left out. */
    private JsonArray read(Map<String, Worksheet> doc, String range, boolean columns) {
        int bang = range.lastIndexOf('!');
        Worksheet sheet = byTitle(doc, range.substring(0, bang).replaceAll("^'|'$", ""));
        String[] corners = range.substring(bang + 1).split(":");
        CellReference from = new CellReference(corners[0]);
        CellReference to = new CellReference(corners.length > 1 ? corners[1] : corners[0]);
        int lastRow = to.getRow() < 0 ? Math.max(sheet.rows.size() - 1, from.getRow()) : to.getRow();
        Map<String, String> shown = evaluate(doc);
        JsonArray lines = new JsonArray();
        int outer = columns ? to.getCol() - from.getCol() : lastRow - from.getRow();
        int inner = columns ? lastRow - from.getRow() : to.getCol() - from.getCol();
        for (int o = 0; o <= outer; o++) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i <= inner; i++) {
                int row = from.getRow() + (columns ? i : o);
                int column = from.getCol() + (columns ? o : i);
                String value = shown.get(sheet.title + "!" + row + ":" + column);
                values.add(value == null ? sheet.cell(row, column) : value);
            }
            while (!values.isEmpty() && values.get(values.size() - 1).isEmpty()) {
                values.remove(values.size() - 1);
            }
            JsonArray line = new JsonArray();
            for (String value : values) {
                line.add(value);
            }
            lines.add(line);
        }
        while (lines.size() > 0 && lines.get(lines.size() - 1).getAsJsonArray().size() == 0) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    /** @return the computed text of every formula cell, keyed "title!row:column" */
    private static Map<String, String> evaluate(Map<String, Worksheet> doc) {
        Map<String, String> shown = new LinkedHashMap<>();
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            List<Cell> formulas = new ArrayList<>();
            for (Worksheet worksheet : doc.values()) {
                Sheet sheet = book.createSheet(worksheet.title);
                for (int r = 0; r < worksheet.rows.size(); r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < worksheet.rows.get(r).size(); c++) {
                        String text = worksheet.rows.get(r).get(c);
                        Cell cell = row.createCell(c);
                        if (text.startsWith("=")) {
                            cell.setCellFormula(text.substring(1));
                            formulas.add(cell);
                        } else if (number(text) != null) {
                            cell.setCellValue(number(text).doubleValue());
                        } else if (!text.isEmpty()) {
                            cell.setCellValue(text);
                        }
                    }
                }
            }
            FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
            for (Cell cell : formulas) {
                CellValue value = evaluator.evaluate(cell);
                String text;
                switch (value.getCellType()) {
                    case NUMERIC:
                        text = BigDecimal.valueOf(value.getNumberValue()).stripTrailingZeros().toPlainString();
                        break;
                    case BOOLEAN:
                        text = value.getBooleanValue() ? "TRUE" : "FALSE";
                        break;
                    case STRING:
                        text = value.getStringValue();
                        break;
                    default:
                        text = "#ERROR!";
                }
                shown.put(cell.getSheet().getSheetName() + "!" + cell.getRowIndex() + ":" + cell.getColumnIndex(), text);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String entered(JsonObject cell) {
        JsonObject value = cell.getAsJsonObject("userEnteredValue");
        if (value == null) {
            return "";
        }
        if (value.has("numberValue")) {
            return value.get("numberValue").getAsBigDecimal().toPlainString();
        }
        if (value.has("formulaValue")) {
            return value.get("formulaValue").getAsString();
        }
        if (value.has("boolValue")) {
            return value.get("boolValue").getAsBoolean() ? "TRUE" : "FALSE";
        }
        return value.has("stringValue") ? value.get("stringValue").getAsString() : "";
    }

    private static List<JsonObject> rows(JsonElement rows) {
        List<JsonObject> list = new ArrayList<>();
        if (rows == null) {
            return list;
        }
        if (rows.isJsonArray()) {
            for (JsonElement row : rows.getAsJsonArray()) {
                list.add(row.getAsJsonObject());
            }
        } else {
            list.add(rows.getAsJsonObject());
        }
        return list;
    }

    private static void write(Worksheet sheet, int rowIndex, int columnIndex, List<JsonObject> rows) {
        for (int r = 0; r < rows.size(); r++) {
            JsonArray values = rows.get(r).getAsJsonArray("values");
            for (int c = 0; values != null && c < values.size(); c++) {
                sheet.set(rowIndex + r, columnIndex + c, entered(values.get(c).getAsJsonObject()));
            }
        }
    }

    /** The batch-update requests the plugins send: updateCells, appendCells, deleteDimension. */
    private static void update(Map<String, Worksheet> doc, JsonObject request) {
        if (request.has("updateCells")) {
            JsonObject update = request.getAsJsonObject("updateCells");
            JsonObject start = update.getAsJsonObject("start");
            write(byId(doc, start.get("sheetId")), start.get("rowIndex").getAsInt(),
                    start.has("columnIndex") ? start.get("columnIndex").getAsInt() : 0, rows(update.get("rows")));
        } else if (request.has("appendCells")) {
            JsonObject append = request.getAsJsonObject("appendCells");
            Worksheet sheet = byId(doc, append.get("sheetId"));
            write(sheet, sheet.lastFilledRow() + 1, 0, rows(append.get("rows")));
        } else if (request.has("deleteDimension")) {
            JsonObject range = request.getAsJsonObject("deleteDimension").getAsJsonObject("range");
            Worksheet sheet = byId(doc, range.get("sheetId"));
            int start = range.get("startIndex").getAsInt();
            int end = range.get("endIndex").getAsInt();
            if ("COLUMNS".equals(range.get("dimension").getAsString())) {
                for (List<String> row : sheet.rows) {
                    for (int c = Math.min(end, row.size()) - 1; c >= start; c--) {
                        row.remove(c);
                    }
                }
            } else {
                for (int r = Math.min(end, sheet.rows.size()) - 1; r >= start; r--) {
                    sheet.rows.remove(r);
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported request " + request);
        }
    }
}
