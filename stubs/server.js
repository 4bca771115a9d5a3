// A stand-in for the Smart Food List backend, not the backend itself. The real one writes recipes
// and recognises food with AI, which no package here can do: this one answers the app's four
// routes (data/api/SmartFoodApi.kt) by plain rules, each answer computed from its request.
// Start: `npm install && node server.js` in stubs/; it listens on 127.0.0.1:$PORT (8000 by default,
// where the app's base_url setting points).
const http = require('http');
const crypto = require('crypto');
const jpeg = require('jpeg-js');

// What a food costs (euro per kg, per litre or per piece) and its shopping category.
const FOODS = {
  pasta: ['Dispensa', 2], riso: ['Dispensa', 3], pane: ['Forno', 4], farina: ['Dispensa', 1.2],
  pomodoro: ['Verdura', 2.5], zucchina: ['Verdura', 2.2], melanzana: ['Verdura', 2.4],
  carota: ['Verdura', 1.5], patata: ['Verdura', 1.3], cipolla: ['Verdura', 1.6], funghi: ['Verdura', 8],
  insalata: ['Verdura', 4], limone: ['Frutta', 2.5], mela: ['Frutta', 2.2], mirtilli: ['Frutta', 15],
  pollo: ['Carne', 9], manzo: ['Carne', 16], salmone: ['Pesce', 22], tonno: ['Pesce', 14],
  uova: ['Uova e latticini', 0.35], mozzarella: ['Uova e latticini', 10], parmigiano: ['Uova e latticini', 20],
  'olio extravergine': ['Dispensa', 9], sale: ['Dispensa', 0.5],
};
const food = (name) => FOODS[name.toLowerCase()] || ['Altro', 6];

// The time bands of the app's TimeBand: [shortest, longest] minutes.
const BANDS = { veloce: [10, 19], medio: [20, 45], lungo: [46, 90] };
const DISHES = {
  aperitivo: ['Crostini con', 'Spiedini di', 'Tartine con'],
  pranzo: ['Padellata di', 'Insalata tiepida di', 'Torta salata con'],
  cena: ['Padellata di', 'Sformato di', 'Vellutata di'],
};

const round2 = (x) => Math.round(x * 100) / 100;
const list = (names) => names.length < 2 ? names.join('') : names.slice(0, -1).join(', ') + ' e ' + names.at(-1);
const cost = (i) => food(i.name)[1] * (i.unit === 'pz' ? i.qty : i.qty / 1000);

// Recipes built from the given ingredients: each uses them all but one less than the one before.
function generate(req) {
  const given = (req.ingredients || []).map((s) => String(s).trim().toLowerCase()).filter(Boolean);
  if (!given.length) throw new Error('no ingredients');
  const people = Math.max(1, req.participants || 1);
  const [shortest, longest] = BANDS[req.time_band] || BANDS.medio;
  const dishes = DISHES[req.meal] || DISHES.cena;
  const count = Math.min(3, given.length);
  const recipes = [];
  for (let r = 0; r < count; r++) {
    const used = given.slice(0, given.length - r);
    const title = `${dishes[r]} ${list(used)}`;
    const time = Math.round(shortest + (longest - shortest) * r / Math.max(1, count - 1));
    const ingredients = used.map((name) => ({ name, qty: name === 'uova' ? 2 * people : 100 * people, unit: name === 'uova' ? 'pz' : 'g' }))
      .concat([{ name: 'olio extravergine', qty: 10 * people, unit: 'ml' }, { name: 'sale', qty: 2 * people, unit: 'g' }]);
    const cooking = Math.max(1, Math.round(time * 0.6));
    const moods = (req.moods || []).map((m) => m.toLowerCase());
    recipes.push({
      id: crypto.createHash('sha1').update(JSON.stringify([req, r])).digest('hex').slice(0, 12),
      title,
      description: `Un piatto ${moods.length ? list(moods) : 'semplice'} per ${people} ${people === 1 ? 'persona' : 'persone'}, dieta ${req.diet || 'onnivoro'}.`,
      time_minutes: time,
      difficulty: req.difficulty || 1,
      servings: people,
      estimated_cost_eur: round2(ingredients.reduce((sum, i) => sum + cost(i), 0)),
      matches_ingredients: used,
      ingredients,
      steps: [
        { n: 1, text: `Prepara ${list(used)}: lava, pela se serve e taglia a pezzi.` },
        { n: 2, text: `Cuoci ${list(used)} con l'olio, a fuoco medio.`, timer_minutes: cooking },
        { n: 3, text: `Aggiusta di sale e servi in ${people} ${people === 1 ? 'piatto' : 'piatti'}.` },
      ],
      youtube_query: `${title} ricetta`,
    });
  }
  const share = recipes.reduce((sum, r) => sum + r.matches_ingredients.length / given.length, 0) / count;
  return { ingredient_match: `Le ricette usano in media il ${Math.round(share * 100)}% dei tuoi ingredienti`, recipes };
}

function shopping(req) {
  const excluded = new Set((req.pantry_excludes || []).map((s) => s.toLowerCase()));
  const items = req.recipe.ingredients.filter((i) => !excluded.has(i.name.toLowerCase()))
    .map((i) => ({ name: i.name, qty: i.qty, unit: i.unit, category: food(i.name)[0], estimated_cost_eur: round2(cost(i)) }));
  return { items, total_eur: round2(items.reduce((sum, i) => sum + i.estimated_cost_eur, 0)) };
}

// The photo's main colour, named as a food: the hue most of its coloured pixels share, by 30° from
// red (345°-15°), dark orange counted as brown; a mostly white photo is mozzarella.
const COLOURS = ['pomodoro', 'carota', 'limone', 'mela', 'zucchina', 'insalata', 'sconosciuto',
  'mirtilli', 'mirtilli', 'mirtilli', 'melanzana', 'ravanello', 'funghi'];
function vision(image) {
  let pixels;
  try { pixels = jpeg.decode(image, { useTArray: true }).data; } catch { return { ingredient: 'sconosciuto' }; }
  const counts = new Array(COLOURS.length).fill(0);
  let white = 0;
  const all = pixels.length / 4;
  for (let p = 0; p < pixels.length; p += 4) {
    const [r, g, b] = [pixels[p], pixels[p + 1], pixels[p + 2]];
    const max = Math.max(r, g, b), d = max - Math.min(r, g, b);
    if (d < 40 || max < 50) { if (max - d > 180) white++; continue; }
    const h = 60 * (max === r ? ((g - b) / d + 6) % 6 : max === g ? (b - r) / d + 2 : (r - g) / d + 4);
    counts[max < 130 && h >= 15 && h < 45 ? 12 : Math.floor(((h + 15) % 360) / 30)]++;
  }
  const best = counts.indexOf(Math.max(...counts));
  if (counts[best] >= all / 4) return { ingredient: COLOURS[best] };
  return { ingredient: white > all / 2 ? 'mozzarella' : 'sconosciuto' };
}

function youtube(q) {
  const id = crypto.createHash('sha1').update(q).digest('base64url').slice(0, 11);
  return {
    video_id: id, title: q.charAt(0).toUpperCase() + q.slice(1), channel: 'Smart Food List',
    thumbnail: `https://i.ytimg.com/vi/${id}/hqdefault.jpg`,
    url: `https://www.youtube.com/results?search_query=${encodeURIComponent(q)}`,
  };
}

// The first file part of a multipart/form-data body.
function filePart(body, contentType) {
  const boundary = Buffer.from('--' + /boundary="?([^";]+)/.exec(contentType)[1]);
  for (let at = body.indexOf(boundary); at >= 0;) {
    const next = body.indexOf(boundary, at + boundary.length);
    if (next < 0) break;
    const part = body.subarray(at + boundary.length + 2, next - 2);
    const head = part.indexOf('\r\n\r\n');
    if (/filename=/.test(part.subarray(0, head).toString())) return part.subarray(head + 4);
    at = next;
  }
  throw new Error('no file part');
}

const cache = new Map();
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://stub');
    const body = Buffer.concat(chunks);
    let answer;
    try {
      if (req.method === 'POST' && url.pathname === '/api/generate-recipes') {
        const request = JSON.parse(body);
        const key = JSON.stringify(request);
        answer = cache.has(key) ? { ...cache.get(key), cached: true } : generate(request);
        cache.set(key, answer);
      } else if (req.method === 'POST' && url.pathname === '/api/shopping-list') {
        answer = shopping(JSON.parse(body));
      } else if (req.method === 'POST' && url.pathname === '/api/vision-ingredient') {
        answer = vision(filePart(body, req.headers['content-type'] || ''));
      } else if (req.method === 'GET' && url.pathname === '/api/youtube-link' && url.searchParams.get('q')) {
        answer = youtube(url.searchParams.get('q'));
      } else {
        res.writeHead(404, { 'Content-Type': 'application/json' }).end('{"error":"not found"}');
        return;
      }
    } catch (e) {
      res.writeHead(400, { 'Content-Type': 'application/json' }).end(JSON.stringify({ error: e.message }));
      return;
    }
    res.writeHead(200, { 'Content-Type': 'application/json' }).end(JSON.stringify(answer));
  });
});
server.listen(Number(process.env.PORT) || 8000, '127.0.0.1',
  () => console.log(`backend stand-in on http://127.0.0.1:${server.address().port}/`));
