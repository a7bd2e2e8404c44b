// Cloud code of the HireMe stand-in backend: the 39 cloud functions the app calls and the triggers
// they rely on. App errors are Parse.Error(141) whose message is the JSON
// {"code", "message"} (1401 e-mail not verified, 1405 blocked, 1406 coupon already redeemed; 1400 bad
// request, 1404 not found, 1409 wrong state); a wrong role is code 119, a missing session code 209.
// Application status: 10 seen, 20 offer rejected, 30 applied, 40 seen by employer, 50 accepted,
// 60 rejected, 70 time tracked.
const M = { useMasterKey: true };
const HOUR = 36e5;
const DAY = 24 * HOUR;
const STAFF = process.env.STAFF_EMAIL || 'staff@hireme.invalid';
const MATCH_FIELDS = ['location', 'preferredCompanies', 'weekday', 'category', 'absentDays'];

const Q = cls => new Parse.Query(cls);
const ptr = (cls, id) => (cls === '_User' ? Parse.User : Parse.Object.extend(cls)).createWithoutData(id);
const fail = (code, message) => { throw new Parse.Error(141, JSON.stringify({ code, message })); };
const forbid = message => { throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, message); };
const geo = g => g && (g instanceof Parse.GeoPoint ? g : new Parse.GeoPoint(g.latitude, g.longitude));
const isDate = d => d instanceof Date && !isNaN(d);
const weekday = d => ((d.getDay() + 6) % 7) + 1; // 1 = Monday … 7 = Sunday
const ymd = d => `${d.getFullYear()}${String(d.getMonth() + 1).padStart(2, '0')}${String(d.getDate()).padStart(2, '0')}`;
const endOf = o => o.get('endTime') || new Date(o.get('startTime').getTime() + 3 * HOUR);
const companyUsers = co => (co && co.get('userIds')) || [];
const sendMail = (to, subject, text) => Parse.Cloud.sendEmail({ to, subject, text });
const push = (where, data) => Parse.Push.send({ where, data }, M);

function acl({ pub = false, rw = [], r = [] }) {
  const a = new Parse.ACL();
  a.setPublicReadAccess(pub);
  for (const id of r) if (id) a.setReadAccess(id, true);
  for (const id of rw) if (id) { a.setReadAccess(id, true); a.setWriteAccess(id, true); }
  return a;
}

function define(name, handler) {
  Parse.Cloud.define(name, async req => {
    const result = await handler(req, req.params || {});
    return result === undefined ? true : result;
  });
}

async function find(cls, id, ...include) {
  if (!id) fail(1400, `${cls} id missing`);
  const q = Q(cls);
  if (include.length) q.include(include);
  return (await q.get(id, M).catch(() => null)) || fail(1404, `${cls} not found`);
}

function me(req, { verified = false } = {}) {
  const u = req.user;
  if (!u) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'login required');
  if (u.get('blocked')) fail(1405, 'user blocked');
  if (verified && u.get('email') && u.get('emailVerified') === false) fail(1401, 'e-mail not verified');
  return u;
}

async function employeeOf(req, opts) {
  const p = me(req, opts).get('employee');
  if (!p) forbid('not an employee');
  return (await Q('Employee').get(p.id, M).catch(() => null)) || forbid('employee data missing');
}

async function employerOf(req, opts) {
  const p = me(req, opts).get('employer');
  if (!p) forbid('not an employer');
  const er = await Q('Employer').include('company').get(p.id, M).catch(() => null);
  return er && er.get('company') ? er : forbid('employer data missing');
}

const userOf = async id => id && (await Q(Parse.User).get(id, M).catch(() => null));
const emailOf = async emp => emp.get('email') || (await userOf(emp.get('userId')))?.get('email');

// ---------------------------------------------------------------- matching

function spec(o) {
  const start = o.get('startTime');
  return {
    category: o.get('category'), weekday: start && weekday(start), day: start && ymd(start),
    location: o.get('location'), companyId: o.get('company')?.id,
  };
}

// Does the employee's job preference match the offer spec (category, weekday, absent days, radius,
// preferred companies)?
function matches(emp, s) {
  if (s.category != null && !(emp.get('preferredCategories') || []).includes(s.category)) return false;
  if (s.weekday && !(emp.get('availability') || []).includes(s.weekday)) return false;
  if (s.day && (emp.get('absentDays') || []).includes(s.day)) return false;
  if (s.location && !(emp.get('location') && emp.get('location').kilometersTo(s.location) <= (emp.get('radius') ?? 25))) return false;
  const preferred = (emp.get('preferredCompanies') || []).map(c => c.id);
  return !(preferred.length && s.companyId && !preferred.includes(s.companyId));
}

async function matchedEmployees(s, nonPublic = false) {
  const q = Q('Employee').limit(10000);
  if (s.category != null) q.containsAll('preferredCategories', [s.category]);
  if (s.weekday) q.containsAll('availability', [s.weekday]);
  if (s.location) q.withinKilometers('location', s.location, 200, false);
  let emps = (await q.find(M)).filter(e => matches(e, s));
  if (nonPublic) {
    const coupled = await Q('Coupling').equalTo('company', ptr('Company', s.companyId)).limit(10000).find(M);
    const ids = new Set(coupled.map(c => c.get('employee')?.id));
    emps = emps.filter(e => ids.has(e.id));
  }
  return emps;
}

async function pushMatched(o) {
  const emps = await matchedEmployees(spec(o), o.get('nonPublic'));
  if (!emps.length) return 0;
  const data = { type: 0, jobID: o.id, jobTitle: o.get('title'), jobStartTime: o.get('startTime').toISOString(), jobType: o.get('type') };
  if (o.get('category') >= 0 && o.get('category') <= 8) data.jobCategoryID = o.get('category');
  await push(Q(Parse.Installation).containedIn('employee', emps), data);
  return emps.length;
}

// ---------------------------------------------------------------- account modules, coupons, groups

async function activeModules(companyId) {
  if (!companyId) fail(1400, 'companyId missing');
  return Parse.Query.or(Q('AccountModule').doesNotExist('validUntil'), Q('AccountModule').greaterThan('validUntil', new Date()))
    .equalTo('client', ptr('Company', companyId)).notEqualTo('locked', true).find(M);
}
const hasModule = async (companyId, types) => (await activeModules(companyId)).some(m => types.includes(m.get('type')));

async function couple(emp, company, via) {
  const c = (await Q('Coupling').equalTo('employee', emp).equalTo('company', company).first(M))
    || new Parse.Object('Coupling', { employee: emp, company, ACL: acl({ r: [emp.get('userId')] }) });
  if (via && !c.get('viaCoupon')) c.set('viaCoupon', via);
  return c.save(null, M);
}

async function redeem(emp, raw) {
  const code = String(raw ?? '').trim();
  if (!code) fail(1400, 'coupon code missing');
  const coupon = await Q('Coupon').containedIn('code', [code, code.toUpperCase(), code.toLowerCase()]).include('company').first(M);
  if (!coupon || (coupon.get('validUntil') && coupon.get('validUntil') < new Date())) fail(1404, 'coupon not found');
  if (await Q('CouponRedemption').equalTo('coupon', coupon).equalTo('employee', emp).first(M)) fail(1406, 'coupon already redeemed');
  const r = new Parse.Object('CouponRedemption', { coupon, code: coupon.get('code'), employee: emp, ACL: acl({ r: [emp.get('userId')] }) });
  if (coupon.get('company')) r.set('company', coupon.get('company'));
  await r.save(null, M);
  if (coupon.get('company')) await couple(emp, coupon.get('company'), r);
  return { id: r.id, code: r.get('code') };
}

async function favoritesGroup(co) {
  return (await Q('EmployeeGroup').equalTo('company', co).equalTo('name', '$favorites').first(M))
    || new Parse.Object('EmployeeGroup', { name: '$favorites', company: co, members: [], ACL: acl({ rw: companyUsers(co) }) }).save(null, M);
}

async function ownGroups(co, ids) {
  return Q('EmployeeGroup').containedIn('objectId', ids || []).equalTo('company', co).find(M);
}

async function fetchMembers(pointers) {
  const out = [];
  for (const cls of ['Employee', 'Company']) {
    const ids = pointers.filter(p => p && p.className === cls).map(p => p.id);
    if (ids.length) out.push(...(await Q(cls).containedIn('objectId', ids).find(M)));
  }
  return out;
}

// ---------------------------------------------------------------- profile fields and applications

async function profileFields(companyId) {
  const fields = await Q('Field').equalTo('scope', 'profile').doesNotExist('company').ascending('order').find(M);
  if (companyId && (await hasModule(companyId, [4]))) {
    fields.push(...(await Q('Field').equalTo('scope', 'profile').equalTo('company', ptr('Company', companyId)).ascending('order').find(M)));
  }
  return fields;
}

function fieldJSON(f) {
  const out = { name: f.get('name'), type: f.get('type'), required: !!f.get('required') };
  for (const k of ['hint', 'employeeAccess', 'employerAccess']) if (f.get(k) != null) out[k] = f.get(k);
  return out;
}

async function customValues(emp, companyId) {
  return companyId && Q('CustomFieldValue').equalTo('employee', emp).equalTo('company', ptr('Company', companyId)).first(M);
}

async function profileValues(emp, fields, companyId) {
  const custom = (await customValues(emp, companyId))?.get('values') || {};
  const out = {};
  for (const f of fields) {
    const v = f.get('company') ? custom[f.get('name')] : emp.get(f.get('name'));
    if (v != null) out[f.get('name')] = v;
  }
  if (fields.some(f => f.get('name') === 'email') && out.email == null) {
    const email = await emailOf(emp);
    if (email) out.email = email;
  }
  return out;
}

// The JSON the employer's applicant screens read (data/Application.kt, data/Applicant.kt).
async function applicationJSON(a, offer, companyId) {
  const emp = a.get('applicant');
  const fields = await profileFields(companyId);
  let applicant = null;
  if (emp && emp.has('userId')) {
    const resumes = emp.get('resumes')?.length ? await Parse.Object.fetchAll(emp.get('resumes'), M).catch(() => []) : [];
    const resume = resumes.filter(r => r.get('forCategory') === offer.get('category')).pop();
    const groups = await Q('EmployeeGroup').equalTo('company', ptr('Company', companyId)).equalTo('members', ptr('Employee', emp.id)).find(M);
    applicant = {
      ...(await profileValues(emp, fields, companyId)),
      id: emp.id, userId: emp.get('userId'), rating: emp.get('rating') ?? 0, ratingCounter: emp.get('ratingCounter') ?? 0,
      resume: resume?.get('qualifications') || '', experience: resume?.get('experienceEnum') ?? 0, groups,
    };
  }
  return {
    id: a.id, status: a.get('status'), appliedAt: a.get('appliedAt'), bookedAt: a.get('bookedAt'), via: a.get('via'),
    jobOffer: offer, applicant, applicantFields: fields.map(fieldJSON),
  };
}

// The caller's Application for the offer (new with status 10 if none); jobOffer holds the fetched offer.
async function upsertApplication(emp, offer) {
  const a = (await Q('Application').equalTo('applicant', emp).equalTo('jobOffer', offer).first(M))
    || new Parse.Object('Application', { applicant: emp, status: 10, ACL: acl({ r: [emp.get('userId'), ...companyUsers(offer.get('company'))] }) });
  a.set('jobOffer', offer);
  return a;
}

async function recountApplicants(offer) {
  const counter = offer.get('applicantsCount');
  if (!counter) return;
  const count = await Q('Application').equalTo('jobOffer', offer).greaterThanOrEqualTo('status', 30).count(M);
  await ptr('ApplicantsCount', counter.id).save({ count }, M);
}

// The caller's company owns the application's offer.
async function ownApplication(req, id) {
  const er = await employerOf(req);
  const a = await find('Application', id, 'jobOffer', 'applicant');
  const offer = a.get('jobOffer');
  if (!offer || offer.get('company')?.id !== er.get('company').id) forbid('not an application for your job offer');
  return { a, offer, er };
}

async function ownOffer(req, id) {
  const er = await employerOf(req);
  const offer = await find('JobOffer', id, 'company');
  if (offer.get('company')?.id !== er.get('company').id) forbid('not your job offer');
  return { er, offer };
}

async function notifyStatus(a, offer, newStatus) {
  if (!a.get('applicant')) return;
  await push(Q(Parse.Installation).equalTo('employee', ptr('Employee', a.get('applicant').id)),
    { type: 5, applicationID: a.id, newStatus, jobTitle: offer.get('title') });
}

async function report(req, kind, targetId, reason) {
  const user = me(req);
  await new Parse.Object('Report', { kind, targetId, reason: reason || '', reporter: user, ACL: acl({}) }).save(null, M);
  await sendMail(STAFF, `Report: ${kind} ${targetId}`, `Reported by user ${user.id}:\n${reason || ''}`);
  return true;
}

// Rating rows are created once a booked job is over (one per side); the app completes them itself.
async function ensureRating(cls, source, target, jobOffer, userId) {
  if (await Q(cls).equalTo('source', source).equalTo('target', target).equalTo('jobOffer', jobOffer).first(M)) return;
  await new Parse.Object(cls, { source, target, jobOffer, completed: false, ACL: acl({ rw: [userId] }) }).save(null, M);
}

// ================================================================ account / onboarding

define('accountExists', async (req, p) => {
  const name = String(p.username ?? '').trim();
  if (!name) return { accountExists: false };
  const keys = [...new Set([name, name.toLowerCase()])];
  const n = await Parse.Query.or(Q(Parse.User).containedIn('username', keys), Q(Parse.User).containedIn('email', keys)).count(M);
  return { accountExists: n > 0 };
});

define('facebookAuthExistingUser', async (req, p) => {
  const u = await Q(Parse.User).get(me(req).id, M);
  const email = String(p.email ?? '').trim();
  if (!email) fail(1400, 'email missing');
  const keys = [...new Set([email, email.toLowerCase()])];
  const other = await Parse.Query.or(Q(Parse.User).containedIn('email', keys), Q(Parse.User).containedIn('username', keys))
    .notEqualTo('objectId', u.id).first(M);
  const fb = u.get('authData')?.facebook;
  if (!other || !fb) return false;
  if (u.get('employee') || u.get('employer')) fail(1409, 'this Facebook account already has a role');
  // Move the Facebook login to the existing account and drop the temporary Facebook user.
  await Parse.Object.destroyAll(await Q(Parse.Session).equalTo('user', u).find(M), M);
  await u.destroy(M);
  other.set('authData', { ...(other.get('authData') || {}), facebook: fb });
  await other.save(null, M);
  return true;
});

define('becomeEmployee', async (req, p) => {
  const u = await Q(Parse.User).get(me(req).id, M);
  if (u.get('employer')) fail(1409, 'user is already an employer');
  let emp = u.get('employee') && (await Q('Employee').get(u.get('employee').id, M).catch(() => null));
  emp = emp || (await Q('Employee').equalTo('userId', u.id).first(M));
  const isNew = !emp;
  emp = emp || new Parse.Object('Employee', { userId: u.id, rating: 0, ratingCounter: 0 });
  const defaults = { radius: 25, preferredCategories: [], availability: [], absentDays: [], preferredCompanies: [], resumes: [] };
  for (const [k, v] of Object.entries(defaults)) if (emp.get(k) == null) emp.set(k, v);
  if (!emp.get('email') && u.get('email')) emp.set('email', u.get('email'));
  for (const k of ['fullName', 'birthday', 'locationName', 'image']) if (p[k] != null) emp.set(k, p[k]);
  if (p.location) emp.set('location', geo(p.location));
  if (p.gender === 0 || p.gender === 1) emp.set('gender', p.gender);
  emp.setACL(acl({ pub: true, rw: [u.id] }));
  await emp.save(null, M);
  if (u.get('employee')?.id !== emp.id) await u.save({ employee: emp }, M);
  if (isNew) {
    // Invitations sent to this address put the new employee into the inviting company's favorites.
    const invites = u.get('email') ? await Q('Invitation').equalTo('email', u.get('email').toLowerCase()).include('company').find(M) : [];
    for (const inv of invites) {
      if (inv.get('company')) {
        const g = await favoritesGroup(inv.get('company'));
        g.addUnique('members', ptr('Employee', emp.id));
        await g.save(null, M);
      }
      await inv.destroy(M);
    }
    if (p.registrationCouponCode) await redeem(emp, p.registrationCouponCode).catch(e => console.warn('registration coupon:', e.message));
  }
  return u;
});

define('becomeEmployer', async (req, p) => {
  const u = await Q(Parse.User).get(me(req).id, M);
  if (u.get('employee')) fail(1409, 'user is already an employee');
  let er = u.get('employer') && (await Q('Employer').include('company').get(u.get('employer').id, M).catch(() => null));
  er = er || (await Q('Employer').include('company').equalTo('userId', u.id).first(M)) || new Parse.Object('Employer', { userId: u.id });
  const co = er.get('company') || new Parse.Object('Company', { name: '', rating: 0, ratingCounter: 0 });
  if (p.name && !co.get('name')) co.set('name', String(p.name).trim());
  co.addUnique('userIds', u.id);
  co.setACL(acl({ pub: true, rw: co.get('userIds') }));
  await co.save(null, M);
  er.set('company', co);
  er.setACL(acl({ pub: true, rw: [u.id] }));
  await er.save(null, M);
  if (u.get('employer')?.id !== er.id) await u.save({ employer: er }, M);
  return u;
});

define('isJobPreferencesSetUp', async req => {
  const emp = await employeeOf(req);
  return !!(emp.get('availability')?.length && emp.get('preferredCategories')?.length && emp.get('location'));
});

define('resendEmailVerification', async req => {
  const u = me(req);
  if (!u.get('email')) fail(1400, 'no e-mail address');
  if (!u.get('emailVerified')) await Parse.User.requestEmailVerification(u.get('email'));
  return true;
});

define('deleteCurrentUserData', async req => {
  const u = await Q(Parse.User).get(me(req).id, M);
  const self = ptr('_User', u.id);
  if (u.get('employee')) {
    const emp = ptr('Employee', u.get('employee').id);
    for (const g of await Q('EmployeeGroup').equalTo('members', emp).find(M)) {
      g.remove('members', emp);
      await g.save(null, M);
    }
    await Parse.Object.destroyAll(await Q('Coupling').equalTo('employee', emp).find(M), M);
    await emp.destroy(M).catch(() => {});
  }
  if (u.get('employer')) {
    const er = await Q('Employer').include('company').get(u.get('employer').id, M).catch(() => null);
    const co = er?.get('company');
    if (co) {
      const rest = companyUsers(co).filter(id => id !== u.id);
      if (rest.length) {
        co.set('userIds', rest);
        co.setACL(acl({ pub: true, rw: rest }));
        await co.save(null, M);
      } else {
        await Parse.Object.destroyAll(await Q('EmployeeGroup').equalTo('company', co).find(M), M);
        await co.destroy(M);
      }
    }
    if (er) {
      // Offers stay (applications point to them) but are no longer open.
      const open = await Q('JobOffer').equalTo('employer', er).equalTo('active', true).limit(1000).find(M);
      await Parse.Object.saveAll(open.map(o => o.set('active', false)), M);
      await er.destroy(M);
    }
  }
  for (const inst of await Q(Parse.Installation).equalTo('user', self).find(M)) {
    ['user', 'employee', 'employer'].forEach(k => inst.unset(k));
    await inst.save(null, M);
  }
  for (const chat of await Q('Chat').equalTo('members', self).find(M)) {
    chat.remove('members', self);
    await chat.save(null, M);
  }
  await Parse.Object.destroyAll(await Q(Parse.Session).equalTo('user', self).find(M), M);
  await u.destroy(M);
  return true;
});

// ================================================================ employee profile / preferences

define('getEmployeeProfile', async (req, p) => {
  const emp = await employeeOf(req);
  const fields = await profileFields(p.companyId);
  return { employee: await profileValues(emp, fields, p.companyId), fields: fields.map(fieldJSON) };
});

define('saveEmployeeProfile', async (req, p) => {
  const emp = await employeeOf(req);
  const fields = new Map((await profileFields(p.companyId)).map(f => [f.get('name'), f]));
  const custom = p.companyId && ((await customValues(emp, p.companyId)) || new Parse.Object('CustomFieldValue', {
    employee: emp, company: ptr('Company', p.companyId), values: {}, ACL: acl({ r: [emp.get('userId')] }),
  }));
  const customData = { ...(custom && custom.get('values')) };
  let newEmail;
  for (const [name, value] of Object.entries(p.data || {})) {
    const f = fields.get(name);
    if (!f || f.get('employeeAccess') !== 2) continue; // unknown or read-only: ignored
    const empty = value == null || value === '' || (Array.isArray(value) && !value.length);
    if (f.get('required') && empty) fail(1400, `${name} is required`);
    if (name === 'fullName' && String(value).length > 25) fail(1400, 'fullName is longer than 25 characters');
    if (name === 'email' && !empty && !/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(value)) fail(1400, 'invalid e-mail address');
    if (name === 'birthday' && !empty && (!isDate(value) || Date.now() - value < 14 * 365.25 * DAY)) fail(1400, 'minimum age is 14');
    if (name === 'email' && !empty && value !== emp.get('email')) newEmail = value;
    if (f.get('company')) customData[name] = value;
    else if (value == null) emp.unset(name);
    else emp.set(name, value);
  }
  const u = newEmail && (await userOf(emp.get('userId')));
  if (u && u.get('email') !== newEmail) {
    const taken = await Q(Parse.User).equalTo('email', newEmail).notEqualTo('objectId', u.id).count(M);
    if (taken) fail(1409, 'e-mail address already in use');
    if (u.get('username') === u.get('email')) u.set('username', newEmail);
    u.set('email', newEmail);
    await u.save(null, M);
  }
  await emp.save(null, M);
  if (custom) await custom.save({ values: customData }, M);
  return true;
});

define('getOfferMatchFields', async () => MATCH_FIELDS);

// ================================================================ employee job flow

define('getEmployeeJobsAndApplications', async req => {
  const emp = await employeeOf(req);
  const mine = await Q('Application').equalTo('applicant', emp).include(['jobOffer', 'jobOffer.company'])
    .descending('appliedAt').addDescending('createdAt').limit(1000).find(M);
  const answered = new Set(mine.filter(a => a.get('status') >= 20).map(a => a.get('jobOffer')?.id));
  const coupled = new Set((await Q('Coupling').equalTo('employee', emp).limit(1000).find(M)).map(c => c.get('company')?.id));
  // Only offers within the employee's radius (or without a place) are read; matches() decides.
  const where = emp.get('location')
    ? Parse.Query.or(Q('JobOffer').withinKilometers('location', emp.get('location'), emp.get('radius') ?? 25, false),
      Q('JobOffer').doesNotExist('location'))
    : Q('JobOffer');
  const offers = await where.equalTo('active', true).notEqualTo('locked', true).greaterThan('expires', new Date())
    .include(['company', 'employer']).ascending('startTime').limit(10000).find(M);
  const openJobOffers = offers.filter(o => !answered.has(o.id)
    && (!o.get('nonPublic') || coupled.has(o.get('company')?.id)) && matches(emp, spec(o)));
  return { openJobOffers, applications: mine.filter(a => a.get('status') >= 30) };
});

define('markJobOfferSeen', async (req, p) => {
  const emp = await employeeOf(req);
  const a = await upsertApplication(emp, await find('JobOffer', p.jobId, 'company'));
  await a.save(null, M);
  return true;
});

define('applyForJob', async (req, p) => {
  const emp = await employeeOf(req, { verified: true });
  const offer = await find('JobOffer', p.jobID, 'company', 'employer');
  if (!offer.get('active') || offer.get('locked') || !(offer.get('expires') > new Date())) fail(1409, 'job offer is not open');
  const a = await upsertApplication(emp, offer);
  if (a.get('status') >= 30) return a.save(null, M);
  await a.save({ status: 30, appliedAt: new Date() }, M);
  await recountApplicants(offer);
  if (offer.get('employer')) {
    await push(Q(Parse.Installation).equalTo('employer', ptr('Employer', offer.get('employer').id)),
      { type: 1, jobID: offer.id, jobTitle: offer.get('title'), applicantName: emp.get('fullName') || '' });
  }
  return a;
});

define('rejectJobOffer', async (req, p) => {
  const emp = await employeeOf(req);
  const a = await upsertApplication(emp, await find('JobOffer', p.jobId, 'company'));
  if (a.get('status') >= 30) fail(1409, 'already applied: withdraw the application instead');
  return a.save({ status: 20 }, M);
});

define('withdrawApplication', async (req, p) => {
  const emp = await employeeOf(req);
  const a = await find('Application', p.applicationId, 'jobOffer');
  if (a.get('applicant')?.id !== emp.id) forbid('not your application');
  if (a.get('status') >= 50) fail(1409, 'the application was already answered');
  a.unset('appliedAt');
  await a.save({ status: 10 }, M);
  if (a.get('jobOffer')) await recountApplicants(a.get('jobOffer'));
  return true;
});

define('checkAvailability', async (req, p) => {
  const u = me(req);
  const start = p.requestStart;
  const empId = p.employeeId || u.get('employee')?.id;
  if (!empId || !isDate(start)) fail(1400, 'employeeId and requestStart needed');
  const emp = await find('Employee', empId);
  const end = isDate(p.requestEnd) ? p.requestEnd : new Date(start.getTime() + 3 * HOUR);
  if ((emp.get('absentDays') || []).includes(ymd(start))) return { available: false };
  const booked = await Q('Application').equalTo('applicant', emp).containedIn('status', [50, 70]).include('jobOffer').limit(1000).find(M);
  const busy = booked.some(a => {
    const o = a.get('jobOffer');
    if (!o || !o.get('startTime')) return false;
    const s = o.get('startTime'), e = endOf(o);
    if (+s === +start && +e === +end) return false; // the very job being asked about
    return s < end && start < e;
  });
  return { available: !busy };
});

define('trackTime', async (req, p) => {
  const emp = await employeeOf(req);
  const offer = await find('JobOffer', p.jobId, 'company');
  const a = await Q('Application').equalTo('applicant', emp).equalTo('jobOffer', offer).first(M);
  if (a?.get('status') === 70) fail(1409, 'time already tracked');
  if (a?.get('status') !== 50) fail(1409, 'no accepted application for this job');
  if (!offer.get('trackTime')) fail(1409, 'time tracking is off for this job');
  const { start, end } = p;
  const totalBreak = Number(p.totalBreak) || 0;
  if (!isDate(start) || !isDate(end)) fail(1400, 'start and end needed');
  if (offer.get('startTime') > new Date() || start > new Date()) fail(1409, 'the job has not started yet');
  if (end - start <= totalBreak * 60000) fail(1400, 'end must be after start plus break');
  const sheet = await new Parse.Object('TimeSheet', {
    employee: emp, jobOffer: offer, start, end, totalBreak,
    ACL: acl({ r: [emp.get('userId'), ...companyUsers(offer.get('company'))] }),
  }).save(null, M);
  await a.save({ status: 70 }, M);
  return sheet;
});

define('notifyNotYetPresentSupporter', async req => {
  const emp = await employeeOf(req);
  const s = (await Q('Supporter').equalTo('employee', emp).first(M)) || new Parse.Object('Supporter', { employee: emp, ACL: acl({}) });
  if (emp.get('location')) s.set({ location: emp.get('location'), locationName: emp.get('locationName') || '' });
  await s.save(null, M);
  await sendMail(STAFF, 'New supporter in a region without HireMe',
    `${emp.get('fullName') || emp.id} (${await emailOf(emp) || 'no e-mail'}) at ${emp.get('locationName') || 'unknown location'}`);
  return true;
});

define('redeemCoupon', async (req, p) => redeem(await employeeOf(req), p.coupon));

define('getCoupledCompanies', async req => {
  const emp = await employeeOf(req);
  const rows = await Q('Coupling').equalTo('employee', emp).include(['company', 'viaCoupon']).limit(1000).find(M);
  return rows.filter(c => c.get('company')?.has('name')).map(c => ({
    company: c.get('company'),
    viaCoupon: c.get('viaCoupon') ? { id: c.get('viaCoupon').id, code: c.get('viaCoupon').get('code') } : null,
  }));
});

define('getOpenRatings', async req => {
  const u = me(req);
  const now = new Date();
  const include = ['target', 'jobOffer', 'jobOffer.company', 'jobOffer.employer'];
  if (u.get('employee')) {
    const emp = await employeeOf(req);
    const booked = await Q('Application').equalTo('applicant', emp).containedIn('status', [50, 70]).include('jobOffer').limit(1000).find(M);
    for (const a of booked) {
      const o = a.get('jobOffer');
      if (o?.get('company') && o.get('startTime') && endOf(o) < now) await ensureRating('CompanyRating', emp, o.get('company'), o, u.id);
    }
    return Q('CompanyRating').equalTo('source', emp).notEqualTo('completed', true).include(include).limit(1000).find(M);
  }
  if (u.get('employer')) {
    const er = await employerOf(req);
    const offers = (await Q('JobOffer').equalTo('employer', er).lessThan('startTime', now).limit(1000).find(M)).filter(o => endOf(o) < now);
    const booked = offers.length
      ? await Q('Application').containedIn('jobOffer', offers).containedIn('status', [50, 70]).include('applicant').limit(1000).find(M) : [];
    for (const a of booked) {
      if (a.get('applicant')?.has('userId')) await ensureRating('EmployeeRating', er, a.get('applicant'), a.get('jobOffer'), u.id);
    }
    return Q('EmployeeRating').equalTo('source', er).notEqualTo('completed', true).include(include).limit(1000).find(M);
  }
  forbid('user has no role');
});

// ================================================================ employer job flow

define('offerJob', async (req, p) => {
  const er = await employerOf(req, { verified: true });
  const co = er.get('company');
  if (!String(p.title ?? '').trim()) fail(1400, 'title missing');
  if (!isDate(p.startTime)) fail(1400, 'startTime missing');
  if (p.type !== 0 && p.type !== 1) fail(1400, 'type must be 0 (once) or 1 (regularly)');
  if (p.category != null && !(p.category >= 0 && p.category <= 8)) fail(1400, 'category must be 0..8');
  // Offers are free unless the config sets an offerPrice; then only premium/enterprise companies skip paying.
  const price = (await Parse.Config.get({ useMasterKey: true })).get('offerPrice');
  const locked = price > 0 && !(await hasModule(co.id, [1, 2, 3]));
  const users = companyUsers(co);
  const o = new Parse.Object('JobOffer', {
    title: String(p.title).trim(), type: p.type, totalOpenPositions: p.totalOpenPositions ?? 1,
    jobDescription: p.jobDescription || '', startTime: p.startTime, payment: Number(p.payment) || 0,
    employer: er, company: co, active: true, locked, nonPublic: false, trackTime: true, successfulApplicantsCount: 0,
    applicantsCount: new Parse.Object('ApplicantsCount', { count: 0, ACL: acl({ pub: true, rw: users }) }),
    expires: p.type === 0 ? new Date(p.startTime.getTime() + 3 * HOUR) : new Date(Date.now() + 14 * DAY),
    ACL: acl({ pub: true, rw: users }),
  });
  for (const k of ['category', 'endTime', 'paymentType', 'phone', 'locationName']) if (p[k] != null) o.set(k, p[k]);
  if (p.locationLat != null && p.locationLng != null) o.set('location', new Parse.GeoPoint(p.locationLat, p.locationLng));
  await o.save(null, M);
  if (!locked) await pushMatched(o);
  return o;
});

define('getMatchedEmployeesCount', async (req, p) => {
  await employerOf(req);
  const s = { category: p.jobCategoryID, weekday: p.jobWeekday, location: geo(p.jobLocation), companyId: p.jobCompanyID };
  return (await matchedEmployees(s)).length;
});

define('pushToMatchedEmployees', async (req, p) => {
  const { offer } = await ownOffer(req, p.jobID);
  if (offer.get('locked')) fail(1409, 'job offer is locked');
  return pushMatched(offer);
});

define('getEmployerJobs', async (req, p) => {
  const er = await employerOf(req);
  return Q('JobOffer').equalTo('company', er.get('company')).include(['applicantsCount', 'company'])
    .descending('createdAt').limit(Math.min(Number(p.limit) || 25, 100)).skip(Number(p.skip) || 0).find(M);
});

define('getApplicationsForOffer', async (req, p) => {
  const { er, offer } = await ownOffer(req, p.offerID);
  const apps = await Q('Application').equalTo('jobOffer', offer).greaterThanOrEqualTo('status', 30)
    .include(['applicant', 'via']).limit(1000).find(M);
  for (const a of apps) if (a.get('status') === 30) await a.save({ status: 40 }, M);
  return Promise.all(apps.map(a => applicationJSON(a, offer, er.get('company').id)));
});

define('getApplicationById', async (req, p) => {
  const u = me(req);
  const a = await find('Application', p.applicationID, 'applicant', 'via', 'jobOffer', 'jobOffer.company');
  const offer = a.get('jobOffer');
  const company = offer?.get('company');
  const allowed = (u.get('employer') && companyUsers(company).includes(u.id)) || (u.get('employee') && u.get('employee').id === a.get('applicant')?.id);
  if (!allowed || !offer) forbid('not your application');
  return applicationJSON(a, offer, company?.id);
});

define('acceptApplication', async (req, p) => {
  const { a, offer, er } = await ownApplication(req, p.applicationID);
  if (!(a.get('status') >= 30 && a.get('status') < 50)) fail(1409, 'only open applications can be accepted');
  await a.save({ status: 50, bookedAt: new Date() }, M);
  offer.increment('successfulApplicantsCount');
  await offer.save(null, M);
  await notifyStatus(a, offer, 50);
  // The offer's chat starts with the first acceptance: the company's users, then each accepted employee.
  const chat = (await Q('Chat').equalTo('jobOffer', offer).first(M))
    || new Parse.Object('Chat', { jobOffer: offer, members: companyUsers(er.get('company')).map(id => ptr('_User', id)) });
  const userId = a.get('applicant')?.get('userId');
  if (userId) {
    chat.addUnique('members', ptr('_User', userId));
    await chat.save(null, M);
  }
  return true;
});

define('rejectApplication', async (req, p) => {
  const { a, offer } = await ownApplication(req, p.applicationId);
  const status = a.get('status');
  if (!(status >= 30 && status <= 50)) fail(1409, 'only open or accepted applications can be rejected');
  await a.save({ status: 60 }, M);
  if (status === 50) {
    offer.increment('successfulApplicantsCount', -1);
    await offer.save(null, M);
  }
  await notifyStatus(a, offer, 60);
  return true;
});

define('reportApplication', async (req, p) => report(req, 'Application', (await find('Application', p.applicationId)).id, p.reportReason));

define('reportJobOffer', async (req, p) => report(req, 'JobOffer', (await find('JobOffer', p.jobOfferID)).id, p.reportReason));

define('sendMailToBooked', async (req, p) => {
  const { offer } = await ownOffer(req, p.jobOfferID);
  const text = String(p.messageText ?? '').trim();
  if (!text) fail(1400, 'message is empty');
  const booked = await Q('Application').equalTo('jobOffer', offer).containedIn('status', [50, 70]).include('applicant').limit(1000).find(M);
  let sent = 0;
  for (const a of booked) {
    const to = a.get('applicant')?.has('userId') && (await emailOf(a.get('applicant')));
    if (!to) continue;
    await sendMail(to, `${offer.get('company').get('name')}: ${offer.get('title')}`, text);
    sent++;
  }
  return sent;
});

// ================================================================ favorites / groups / premium

define('getFavorites', async req => {
  const co = (await employerOf(req)).get('company');
  await favoritesGroup(co);
  const groups = await Q('EmployeeGroup').equalTo('company', co).ascending('createdAt').limit(1000).find(M);
  return Promise.all(groups.map(async g => ({ id: g.id, name: g.get('name'), members: await fetchMembers(g.get('members') || []) })));
});

define('findFavorites', async (req, p) => {
  await employerOf(req);
  const raw = String(p.query ?? '').trim();
  if (!raw) return [];
  const keys = [...new Set([raw, raw.toLowerCase(), raw.replace(/[\s\-/()]/g, '')])];
  const userIds = (await Q(Parse.User).containedIn('email', keys).find(M)).map(u => u.id);
  const emps = await Parse.Query.or(Q('Employee').containedIn('email', keys), Q('Employee').containedIn('phone', keys),
    Q('Employee').containedIn('userId', userIds)).limit(10).find(M);
  const ers = await Parse.Query.or(Q('Employer').containedIn('phone', keys), Q('Employer').containedIn('userId', userIds))
    .include('company').limit(10).find(M);
  const companies = [...new Map(ers.filter(e => e.get('company')).map(e => [e.get('company').id, e.get('company')])).values()];
  return [
    ...emps.map(e => ({
      id: e.id, className: 'Employee', fullName: e.get('fullName'), email: e.get('email'), avatar: e.get('image'),
      rating: e.get('rating') ?? 0, ratingCounter: e.get('ratingCounter') ?? 0, userId: e.get('userId'),
    })),
    ...companies.map(c => ({
      id: c.id, className: 'Company', name: c.get('name'), logo: c.get('logo'), website: c.get('website'),
      rating: c.get('rating') ?? 0, ratingCounter: c.get('ratingCounter') ?? 0, userId: companyUsers(c)[0],
    })),
  ];
});

define('addFavoriteToGroups', async (req, p) => {
  const co = (await employerOf(req)).get('company');
  const member = await find(p.favoriteType === 'Employee' ? 'Employee' : 'Company', p.favoriteId);
  const groups = await ownGroups(co, p.groupIds);
  for (const g of groups) {
    g.addUnique('members', ptr(member.className, member.id));
    await g.save(null, M);
  }
  return groups.length;
});

define('removeFavoriteFromGroups', async (req, p) => {
  const co = (await employerOf(req)).get('company');
  const member = ptr(p.favoriteType === 'Employee' ? 'Employee' : 'Company', p.favoriteId);
  for (const g of await ownGroups(co, p.groupIds)) {
    g.remove('members', member);
    await g.save(null, M);
  }
  return true;
});

define('inviteEmployees', async (req, p) => {
  const co = (await employerOf(req)).get('company');
  const emails = (p.emails || []).map(e => String(e).trim().toLowerCase()).filter(e => /^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(e));
  if (!emails.length) fail(1400, 'no valid e-mail address');
  for (const email of emails) {
    if (!(await Q('Invitation').equalTo('email', email).equalTo('company', co).first(M))) {
      await new Parse.Object('Invitation', { email, company: co, ACL: acl({}) }).save(null, M);
    }
    await sendMail(email, `${co.get('name') || 'A company'} invites you to HireMe`,
      `${co.get('name') || 'A company'} would like to book you for jobs. Install HireMe and register with this e-mail address.`);
  }
  return emails.length;
});

define('getActiveAccountModules', async (req, p) => {
  me(req);
  return activeModules(p.companyId);
});

define('isPremiumCompany', async (req, p) => {
  me(req);
  return hasModule(p.companyId, [1]);
});

// ================================================================ triggers

// Classes only the server writes.
for (const cls of ['AccountModule', 'Application', 'TimeSheet', 'Field', 'Coupon', 'CouponRedemption', 'Coupling',
  'CustomFieldValue', 'Invitation', 'Report', 'Supporter']) {
  const guard = req => { if (!req.master) forbid(`${cls} is read-only`); };
  Parse.Cloud.beforeSave(cls, guard);
  Parse.Cloud.beforeDelete(cls, guard);
}

Parse.Cloud.beforeSave(Parse.User, ({ object, master }) => {
  if (!master && object.dirtyKeys().includes('blocked')) forbid('blocked is set by the staff only');
});

Parse.Cloud.beforeSave('Resume', ({ object, user, master }) => {
  if (!object.existed() && !master && user) object.setACL(acl({ pub: true, rw: [user.id] }));
});

// Clients may only complete a rating (rating 1..5, completed); the target's average follows.
for (const cls of ['CompanyRating', 'EmployeeRating']) {
  Parse.Cloud.beforeSave(cls, ({ object, master }) => {
    if (master) return;
    if (!object.existed() || object.dirtyKeys().some(k => !['rating', 'completed'].includes(k))) forbid('ratings can only be completed');
    if (!(object.get('rating') >= 1 && object.get('rating') <= 5)) fail(1400, 'rating must be 1..5');
  });
  Parse.Cloud.afterSave(cls, async ({ object }) => {
    const target = object.get('target');
    if (!object.get('completed') || !target) return;
    const done = await Q(cls).equalTo('target', target).equalTo('completed', true).exists('rating').limit(10000).find(M);
    const sum = done.reduce((s, r) => s + r.get('rating'), 0);
    await ptr(target.className, target.id).save({ rating: done.length ? sum / done.length : 0, ratingCounter: done.length }, M);
  });
}

// Chats are visible to their members only; new messages update the chat and push to the others.
Parse.Cloud.beforeSave('Chat', ({ object }) => {
  object.setACL(acl({ rw: (object.get('members') || []).map(m => m.id) }));
});

Parse.Cloud.beforeSave('Message', async ({ object, original, user, master }) => {
  if (original) return;
  if (!master) {
    if (!user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'login required');
    object.set('sender', user);
  }
  const chat = await find('Chat', object.get('chat')?.id);
  const members = chat.get('members') || [];
  if (!master && !members.some(m => m.id === user.id)) forbid('not a member of this chat');
  const sender = object.get('sender');
  object.setACL(acl({ rw: members.map(m => m.id) }));
  if (!object.get('receivers')) object.set('receivers', members.filter(m => m.id !== sender?.id).map(m => ptr('_User', m.id)));
  if (!object.get('readBy') && sender) object.set('readBy', [ptr('_User', sender.id)]);
});

Parse.Cloud.afterSave('Message', async ({ object, original }) => {
  if (original) return;
  const chat = await Q('Chat').get(object.get('chat').id, M);
  const text = object.get('text') || (object.get('attachment') ? '📎' : '');
  await chat.save({ lastMessage: text }, M);
  const others = (chat.get('members') || []).filter(m => m.id !== object.get('sender')?.id).map(m => ptr('_User', m.id));
  if (others.length) await push(Q(Parse.Installation).containedIn('user', others), { type: 4, chatId: chat.id, msgText: text });
});
